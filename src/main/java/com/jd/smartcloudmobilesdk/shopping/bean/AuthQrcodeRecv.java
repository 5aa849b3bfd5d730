package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * A login QR code: its auth code and when it expires (a millisecond timestamp).
 */
public class AuthQrcodeRecv {
    private String code;
    private String errorMsg;
    private String authCode;
    private long expiresIn;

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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        return "AuthQrcodeRecv{code=" + code + ", errorMsg=" + errorMsg + ", authCode=" + authCode + ", expiresIn=" + expiresIn + "}";
    }
}
