package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Login result of a QR code: code "200" when the user signed in, with who and when.
 */
public class AuthResultRecv {
    private String code;
    private String errorMsg;
    private String expiresIn;
    private String time;
    private String uid;
    private String userNick;
    private String avatar;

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

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "AuthResultRecv{code=" + code + ", errorMsg=" + errorMsg + ", expiresIn=" + expiresIn + ", time=" + time + ", uid=" + uid + ", userNick=" + userNick + ", avatar=" + avatar + "}";
    }
}
