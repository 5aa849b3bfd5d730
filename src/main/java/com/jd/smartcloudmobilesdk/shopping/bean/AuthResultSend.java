package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Which QR code to ask the login result of, and when it expires (a millisecond timestamp).
 */
public class AuthResultSend {
    private String userQrcode;
    private long expiresIn;

    public String getUserQrcode() {
        return userQrcode;
    }

    public void setUserQrcode(String userQrcode) {
        this.userQrcode = userQrcode;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        return "AuthResultSend{userQrcode=" + userQrcode + ", expiresIn=" + expiresIn + "}";
    }
}
