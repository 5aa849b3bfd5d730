package com.lanvezo.ott.proxy.authen;

import com.google.gson.annotations.SerializedName;

/**
 * An order the user holds, by product code.
 */
public class UserOrder {
    @SerializedName("ProductCode")
    private String productCode;

    public UserOrder() {
    }

    public UserOrder(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }
}
