/*
 * Builds the fee text shown for an auth product, plus a product-code string for QoS.
 * getProductDescription fills resource templates with the results of getProductPrice and
 * getProductValidTime, and getPPVProduct picks the product from an AuthResult to describe.
 * Resource strings come from the global application context, and the text methods return an empty
 * string when that context or the product is null.
 */
package com.lanvezo.online.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.online.R;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.GlobalContext;

import java.util.List;

/**
 * 类描述：处理产品信息工具类
 *
 */
public class ProductUtils {

    public static Product getPPVProduct(AuthResult authResult) {
        if (authResult == null){
            return null;
        }
        Product ppvProduct = null;
        // Takes the first product whose type is exactly "PPV", skipping null entries; returns null
        // when none matches or the list is null.
        List<Product> productList = authResult.getOrderProduct();
        if(null != productList){
            for (Product product : productList) {
                if (product != null && "PPV".equals(product.getType())) {
                    ppvProduct = product;
                    break;
                }
            }
        }
        return ppvProduct;
    }

    public static String getProductPrice(Product feeProduct) {
        String productPrice = "";
        Context context = GlobalContext.getInstance().getContext();
        if (feeProduct != null && null != context) {
            // The price is joined to the currency resource string as it is, with no number
            // formatting.
            productPrice = feeProduct.getPrice() + context.getString(R.string.yuan);
        }
        return productPrice;
    }

    public static String getProductValidTime(Product feeProduct) {
        String validTime = "";
        Context context = GlobalContext.getInstance().getContext();
        if (feeProduct == null || null == context){
            return validTime;
        }
        String quantifier = context.getString(R.string.quantifier);
        int cycle = feeProduct.getOrderCycle();
        // Order type 0 counts the cycle in hours and type 1 in months; any other type yields an
        // empty string.
        if (feeProduct.getOrderType() == 0) { // hour
            String unit;
            // Cycles of 24 hours or more become whole days rounded up, so 48 gives 2 and 50 gives
            // 3; below 24 the hour unit is kept.
            if (cycle >= 24) {
                unit = context.getString(R.string.unit_day);
                if (cycle % 24 == 0) {
                    cycle = cycle / 24;
                } else{
                    cycle = cycle / 24 + 1;
                }
            } else{
                unit = context.getString(R.string.unit_hour);
            }
            // A zero cycle returns empty text rather than "0" followed by a unit.
            if(cycle == 0) {
                return validTime;
            }
            validTime = cycle + unit;
        } else if (feeProduct.getOrderType() == 1){ // 产品类型为包月
            String unit = context.getString(R.string.unit_month);
            // Only the monthly text puts the quantifier between the count and the unit.
            validTime = cycle + quantifier + unit;
        }
        return validTime;
    }

    public static String getProductDescription(Product feeProduct) {
        String productDes = "";
        Context context = GlobalContext.getInstance().getContext();
        String productPrice;
        String validTime;
        if (feeProduct == null || null == context){
            return productDes;
        }

        productPrice = getProductPrice(feeProduct);
        validTime = getProductValidTime(feeProduct);
        // An empty price leaves out the price template, so the result then starts with the
        // separating space.
        if (!TextUtils.isEmpty(productPrice)) {
            productDes = String.format(context.getString(R.string.online_danpian_dianbo),
                    productPrice);
        }

        // The space is added every time, so with no price and no validity the result is a single
        // space, not an empty string.
        productDes += " ";
        if (!TextUtils.isEmpty(validTime)) {
            productDes += (validTime != null ? String.format(
                    context.getString(R.string.online_validtime), validTime) : "");
        }

        return productDes;
    }

    /**
     * 多产品计费时拼接产品编码用于qos统计：未订购时取orderProduct的code，
     * 已订购或过期时取orderList的productCode，以";"分隔
     */
    public static String getProductCodeForQos(AuthResult result) {
        String productCode = "";
        String splitString = ";";
        // Only charge type 1 produces codes, and only for return codes 0, 1 and 2; anything else
        // returns an empty string.
        if (result.getChargeType() == 1) {// 多产品计费
            if (result.getReturnCode() == 0) {// 未订购
                List<Product> attachProducts = result.getOrderProduct();
                for (Product attachProduct : attachProducts) {
                    // Each code is followed by the separator, so codes A and B give "A;B;" with a
                    // trailing semicolon.
                    productCode += attachProduct.getCode() + splitString;
                }
            } else if (result.getReturnCode() == 1
                    || result.getReturnCode() == 2) {// 订购成功
                List<UserOrder> userOrders = result.getOrderList();
                for (UserOrder orderProduct : userOrders) {
                    productCode += orderProduct.getProductCode() + splitString;
                }
            }
        }
        return productCode;
    }
}
