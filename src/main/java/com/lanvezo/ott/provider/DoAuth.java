package com.lanvezo.ott.provider;

import com.google.gson.Gson;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.stubs.billing.BillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The gateway's play authorisation and ordering calls: each asks the billing service for the
 * logged-in user and answers a BesTVResult as JSON whose resultObj is the AuthResult (obj the
 * HTTP-level result). The request is an AuthParam as JSON.
 */
public class DoAuth {
    private static final String TAG = "DoAuth";
    private static DoAuth mInstance = null;
    private final Gson mGson = new Gson();

    private DoAuth() {
    }

    public static synchronized DoAuth getInstance() {
        if (mInstance == null) {
            mInstance = new DoAuth();
        }
        return mInstance;
    }

    /** The answer when a call could not be made. */
    public String getDefResult() {
        BesTVResult result = new BesTVResult();
        result.setExceptionReturn();
        return mGson.toJson(result);
    }

    private AuthParam param(String json) {
        AuthParam p = null;
        try {
            p = mGson.fromJson(json, AuthParam.class);
        } catch (Throwable e) {
            LogUtils.error(TAG, "bad request: " + json);
        }
        return p != null ? p : new AuthParam();
    }

    /** The logged-in user, or null. */
    private static String userId() {
        DataCache cache = DataCache.getInstance();
        return cache.getBoolean("IsLogined") ? cache.get("UserID") : null;
    }

    /** The billing service; media URLs are on the content server handed out at login. */
    private static BillingService billing() {
        String server = DataCache.getInstance().get("EpgSrvAddress");
        return new BillingService(server != null ? server : ConfigCursor.getValue("DefInitSvr"));
    }

    private static List<String> codes(String list) {
        List<String> codes = new ArrayList<String>();
        if (list != null) {
            for (String code : list.split("[;,]")) {
                if (code.trim().length() > 0) {
                    codes.add(code.trim());
                }
            }
        }
        return codes;
    }

    private String toResult(BillingService.Answer a) {
        AuthResult auth = new AuthResult();
        auth.setReturnCode(a.returnCode);
        auth.setReturnDec(a.returnDec);
        auth.setChargeType(a.chargeType);
        auth.setTrySeeTime(a.trySeeSec);
        auth.setFree(a.free);
        auth.setPlayURL(a.playUrl);
        if (a.playUrl != null) {
            auth.setPlayURLs(new ArrayList<String>(Arrays.asList(a.playUrl)));
            auth.setPlayURLMultyCDN(new ArrayList<String>(Arrays.asList(a.playUrl)));
        }
        List<Product> products = new ArrayList<Product>();
        for (BillingService.Product p : a.products) {
            products.add(new Product(p.code, p.name, p.type, p.price, p.orderCycle, p.orderType));
        }
        auth.setOrderProduct(products);
        List<UserOrder> orders = new ArrayList<UserOrder>();
        for (String code : a.orderedProducts) {
            orders.add(new UserOrder(code));
        }
        auth.setOrderList(orders);
        if (a.validTo > 0) {
            auth.setOrderedValidTime(new Date(a.validFrom));
            auth.setOrderedExpireTime(new Date(a.validTo));
        }

        BesTVHttpResult http = new BesTVHttpResult();
        http.setResultCode(BesTVHttpResult.RESULT_OK);
        http.setResultMsg(a.returnDec);
        http.setObj(mGson.toJson(auth));
        BesTVResult result = new BesTVResult();
        result.setRetCode(BesTVResult.RET_OK);
        result.setResultCode(a.returnCode);
        result.setResultMsg(a.returnDec);
        result.setObj(http);
        result.setResultObj(auth);
        return mGson.toJson(result);
    }

    private String authorize(String json) {
        AuthParam p = param(json);
        return toResult(billing().authorize(userId(), p.getItemCode(), p.getCategoryCode(), p.getVideoClipCode()));
    }

    private String order(String json) {
        AuthParam p = param(json);
        return toResult(billing().order(userId(), p.getItemCode(), p.getCategoryCode(), p.getProductCode()));
    }

    public String play(String json, int timeout) {
        return authorize(json);
    }

    public String getPlayList(String json, int timeout) {
        return authorize(json);
    }

    public String getM3UPlayList(String json, int timeout) {
        return authorize(json);
    }

    public String localAuth(String json, int timeout) {
        return authorize(json);
    }

    public String auth(String json, int timeout) {
        return authorize(json);
    }

    public String operAuth(String json, int timeout) {
        return authorize(json);
    }

    public String operBatchAuth(String json, int timeout) {
        return authorize(json);
    }

    public String getTimeShiftUrl(String json, int timeout) {
        return authorize(json);
    }

    public String order(String json, int timeout) {
        return order(json);
    }

    /** An unconditional order: it still needs a payment this service cannot take. */
    public String orderInt(String json, int timeout) {
        return order(json);
    }

    public String subscribe(String json, int timeout) {
        return order(json);
    }

    /** Cancels the user's order of the product, then answers the orders left. */
    public String unsubscribe(String json, int timeout) {
        AuthParam p = param(json);
        String user = userId();
        if (user != null && p.getProductCode() != null) {
            BillingService.cancel(user, p.getProductCode());
        }
        return toResult(billing().orders(user, null));
    }

    public String getProducts(String json, int timeout) {
        AuthParam p = param(json);
        return toResult(billing().products(p.getItemCode(), p.getCategoryCode()));
    }

    public String getOrderRecord(String json, int timeout) {
        return toResult(billing().orders(userId(), null));
    }

    /** The user's orders among the products of ProductCode (';'- or ','-separated). */
    public String getOrdersOfProducts(String json, int timeout) {
        AuthParam p = param(json);
        return toResult(billing().orders(userId(), codes(p.getProductCode())));
    }
}
