package com.lanvezo.ott.data.entity.param;

import com.lanvezo.ott.proxy.authen.Product;

import java.io.Serializable;
import java.util.List;

/**
 * What the order page needs to sell an item: the item, its texts, the products it can be bought
 * with and the auth answer (JSON) that asked for the order.
 */
public class OrderParam implements Serializable {
    private String categoryCode = "";
    private String itemCode = "";
    private String itemName = "";
    private String clipCode = "";
    private int type;
    private List<Product> productList;
    private String actor = "";
    private String director = "";
    private String desc = "";
    private String authOrigenalResult = "";

    public String getCategoryCode() {
        return categoryCode;
    }

    public OrderParam setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public String getItemCode() {
        return itemCode;
    }

    public OrderParam setItemCode(String itemCode) {
        this.itemCode = itemCode;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    public OrderParam setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public String getClipCode() {
        return clipCode;
    }

    public OrderParam setClipCode(String clipCode) {
        this.clipCode = clipCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public OrderParam setType(int type) {
        this.type = type;
        return this;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public OrderParam setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    public String getActor() {
        return actor;
    }

    public OrderParam setActor(String actor) {
        this.actor = actor;
        return this;
    }

    public String getDirector() {
        return director;
    }

    public OrderParam setDirector(String director) {
        this.director = director;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public OrderParam setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getAuthOrigenalResult() {
        return authOrigenalResult;
    }

    public OrderParam setAuthOrigenalResult(String authOrigenalResult) {
        this.authOrigenalResult = authOrigenalResult;
        return this;
    }
}
