package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Answer of the TV bind-status call: code "200" and isBind (1 bound, 0 not).
 */
public class BindStatusRecv {
    private String code;
    private String errorMsg;
    private int isBind;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    @Override
    public String toString() {
        return "BindStatusRecv{code=" + code + ", errorMsg=" + errorMsg + ", isBind=" + isBind + "}";
    }
}
