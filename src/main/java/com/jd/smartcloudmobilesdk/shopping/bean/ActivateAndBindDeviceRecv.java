package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Answer of activate-and-bind: code (the server's status) and the device's feed id.
 */
public class ActivateAndBindDeviceRecv {
    private String code;
    private String errorMsg;
    private String accessKey;
    private String serverTime;
    private String feedId;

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

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String toString() {
        return "ActivateAndBindDeviceRecv{code=" + code + ", errorMsg=" + errorMsg + ", accessKey=" + accessKey + ", serverTime=" + serverTime + ", feedId=" + feedId + "}";
    }
}
