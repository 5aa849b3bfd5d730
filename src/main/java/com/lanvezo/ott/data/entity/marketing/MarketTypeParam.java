/*
 * Pairs one category code with the item codes allowed under it, and MarketRule's matching reads
 * both. The fields have no setters here, so they are filled from outside this file. equals and
 * hashCode use both fields.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.util.List;

/**
 * 营销规则
 * 参数
 * 活动ID或type参数-基于其它页面点击链接参数集合
 */
public class MarketTypeParam {

    //分类ID,活动ID
    private String categoryCode;
    //点播内容ID
    private List<String> itemCodes;

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<String> getItemCodes() {
        return itemCodes;
    }

    @Override
    public String toString() {
        String itemCodeStr = "";
        if (itemCodes != null) {
            for (String itemCode : itemCodes) {
                itemCodeStr += itemCode + ",";
            }
        }
        return "{" +
                "categoryCode:" + categoryCode +
                ", itemCodes: [" + itemCodeStr +
                "]}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarketTypeParam)) {
            return false;
        }

        MarketTypeParam comparedObj = (MarketTypeParam) obj;

        // Null-safe on both sides. Two null itemCodes lists are equal, one null list is not, and
        // non-null lists must hold the same codes in the same order.
        if (!TextUtils.equals(comparedObj.getCategoryCode(), getCategoryCode())
                || ((comparedObj.getItemCodes() != null || getItemCodes() != null)
                && (comparedObj.getItemCodes() == null || getItemCodes() == null || !comparedObj.getItemCodes().equals(getItemCodes())))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + (categoryCode == null ? 0 : categoryCode.hashCode());
        hash = hash * 31 + (itemCodes == null ? 0 : itemCodes.hashCode());
        return hash;
    }
}
