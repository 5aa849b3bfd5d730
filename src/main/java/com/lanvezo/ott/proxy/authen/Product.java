package com.lanvezo.ott.proxy.authen;

import com.google.gson.annotations.SerializedName;

/**
 * A product that can be ordered to watch an item. orderType 0 = the cycle counts hours, 1 = months.
 */
public class Product {
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private String type;
    @SerializedName("Price")
    private String price;
    @SerializedName("OrderCycle")
    private int orderCycle;
    @SerializedName("OrderType")
    private int orderType;

    public Product() {
    }

    public Product(String code, String name, String type, String price, int orderCycle, int orderType) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.price = price;
        this.orderCycle = orderCycle;
        this.orderType = orderType;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** "PPV" for a pay-per-view product. */
    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public int getOrderCycle() {
        return orderCycle;
    }

    public int getOrderType() {
        return orderType;
    }
}
