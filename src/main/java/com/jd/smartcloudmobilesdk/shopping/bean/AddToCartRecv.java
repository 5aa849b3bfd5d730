package com.jd.smartcloudmobilesdk.shopping.bean;

/**
 * Answer of add-to-cart: code "200" when the item is in the cart.
 */
public class AddToCartRecv {
    private String code;
    private String errorMsg;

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

    @Override
    public String toString() {
        return "AddToCartRecv{code=" + code + ", errorMsg=" + errorMsg + "}";
    }
}
