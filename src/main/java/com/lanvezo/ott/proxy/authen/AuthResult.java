package com.lanvezo.ott.proxy.authen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answer of play authorisation and ordering.
 * returnCode: 0 = not ordered (order needed; a try-see of trySeeTime seconds when above 0),
 * 1 = may play (free), 2 = may play (ordered), 4 = auth error, 10 = operator auth error,
 * 5 and above = server error, -1 = network error.
 * chargeType: 0 = free item, 1 = paid item.
 */
public class AuthResult {
    @SerializedName("ReturnCode")
    private int returnCode;
    @SerializedName("ReturnDec")
    private String returnDec;
    @SerializedName("ChargeType")
    private int chargeType;
    @SerializedName("TrySeeTime")
    private int trySeeTime;
    @SerializedName("Free")
    private boolean free;
    @SerializedName("LimitedFree")
    private boolean limitedFree;
    @SerializedName("PlayURL")
    private String playURL;
    @SerializedName("PlayURLs")
    private List<String> playURLs;
    @SerializedName("PlayURLMultyCDN")
    private List<String> playURLMultyCDN;
    @SerializedName("OrderProduct")
    private List<Product> orderProduct;
    @SerializedName("OrderList")
    private List<UserOrder> orderList;
    @SerializedName("ValidTimeDesc")
    private String validTimeDesc;
    // Milliseconds since 1970; 0 = none.
    @SerializedName("OrderedValidTime")
    private long orderedValidTime;
    @SerializedName("OrderedExpireTime")
    private long orderedExpireTime;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnDec() {
        return returnDec;
    }

    public void setReturnDec(String returnDec) {
        this.returnDec = returnDec;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    /** Seconds of trial play allowed without an order. */
    public int getTrySeeTime() {
        return trySeeTime;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.trySeeTime = trySeeTime;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isLimitedFree() {
        return limitedFree;
    }

    public void setLimitedFree(boolean limitedFree) {
        this.limitedFree = limitedFree;
    }

    /** A paid item the user has ordered. */
    public boolean isPaidProgramme() {
        return chargeType == 1 && (returnCode == 1 || returnCode == 2);
    }

    public String getPlayURL() {
        return playURL;
    }

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
    }

    public List<String> getPlayURLs() {
        return playURLs;
    }

    public void setPlayURLs(List<String> playURLs) {
        this.playURLs = playURLs;
    }

    /** Never null. */
    public List getPlayURLMultyCDN() {
        if (playURLMultyCDN == null) {
            playURLMultyCDN = new ArrayList<String>();
        }
        return playURLMultyCDN;
    }

    public void setPlayURLMultyCDN(List<String> playURLMultyCDN) {
        this.playURLMultyCDN = playURLMultyCDN;
    }

    /** Never null. */
    public List<Product> getOrderProduct() {
        if (orderProduct == null) {
            orderProduct = new ArrayList<Product>();
        }
        return orderProduct;
    }

    public void setOrderProduct(List<Product> orderProduct) {
        this.orderProduct = orderProduct;
    }

    /** Never null. */
    public List<UserOrder> getOrderList() {
        if (orderList == null) {
            orderList = new ArrayList<UserOrder>();
        }
        return orderList;
    }

    public void setOrderList(List<UserOrder> orderList) {
        this.orderList = orderList;
    }

    public String getValidTimeDesc() {
        return validTimeDesc;
    }

    public void setValidTimeDesc(String validTimeDesc) {
        this.validTimeDesc = validTimeDesc;
    }

    public Date getOrderedValidTime() {
        return orderedValidTime > 0 ? new Date(orderedValidTime) : null;
    }

    public void setOrderedValidTime(Date time) {
        this.orderedValidTime = time == null ? 0 : time.getTime();
    }

    public Date getOrderedExpireTime() {
        return orderedExpireTime > 0 ? new Date(orderedExpireTime) : null;
    }

    public void setOrderedExpireTime(Date time) {
        this.orderedExpireTime = time == null ? 0 : time.getTime();
    }
}
