package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Request of a login QR code for this device.
 */
public class AuthQrcodeSend {
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "AuthQrcodeSend{deviceName=" + deviceName + "}";
    }
}
