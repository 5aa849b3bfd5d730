package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * The device product to activate and bind to the signed-in user.
 */
public class ActivateAndBindDeviceSend {
    private String productUuid;
    private String productSecret;

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getProductSecret() {
        return productSecret;
    }

    public void setProductSecret(String productSecret) {
        this.productSecret = productSecret;
    }

    @Override
    public String toString() {
        return "ActivateAndBindDeviceSend{productUuid=" + productUuid + ", productSecret=" + productSecret + "}";
    }
}
