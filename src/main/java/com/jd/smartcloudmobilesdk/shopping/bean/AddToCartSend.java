package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * An item to put in the bound user's cart, and the device (feed id) that asks.
 */
public class AddToCartSend {
    private String skuId;
    private String unionId;
    private String siteId;
    private String ip;
    private String feedId;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String toString() {
        return "AddToCartSend{skuId=" + skuId + ", unionId=" + unionId + ", siteId=" + siteId + ", ip=" + ip + ", feedId=" + feedId + "}";
    }
}
