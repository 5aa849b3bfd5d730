package com.lanvezo.ott.proxy.authen;

import com.google.gson.annotations.SerializedName;

/**
 * Request of the play authorisation and ordering calls of AuthenProxy: the item (and its category
 * and video clip) to play or order, and for an order the product chosen.
 */
public class AuthParam {
    @SerializedName("CategoryCode")
    private String categoryCode;
    @SerializedName("ItemCode")
    private String itemCode;
    @SerializedName("VideoClipCode")
    private String videoClipCode;
    @SerializedName("ItemType")
    private int itemType;
    @SerializedName("ProductCode")
    private String productCode;

    public String getCategoryCode() {
        return categoryCode;
    }

    public AuthParam setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public String getItemCode() {
        return itemCode;
    }

    public AuthParam setItemCode(String itemCode) {
        this.itemCode = itemCode;
        return this;
    }

    public String getVideoClipCode() {
        return videoClipCode;
    }

    public AuthParam setVideoClipCode(String videoClipCode) {
        this.videoClipCode = videoClipCode;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public AuthParam setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getProductCode() {
        return productCode;
    }

    public AuthParam setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }
}
