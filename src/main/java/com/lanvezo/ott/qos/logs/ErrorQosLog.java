package com.lanvezo.ott.qos.logs;

import java.util.Map;

/**
 * An error the user met, with its mapped code.
 */
public class ErrorQosLog extends QosLog {
    private String errorCode;
    private String errorMsg;
    private int errorType;
    private String packageName;
    private String itemCode;
    private String authStatusCode;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    @Override
    public String getLogType() {
        return "Error";
    }

    @Override
    protected void fillFields(Map<String, Object> fields) {
        fields.put("ErrorCode", errorCode);
        fields.put("ErrorMsg", errorMsg);
        fields.put("ErrorType", errorType);
        fields.put("PackageName", packageName);
        fields.put("ItemCode", itemCode);
        fields.put("AuthStatusCode", authStatusCode);
    }
}
