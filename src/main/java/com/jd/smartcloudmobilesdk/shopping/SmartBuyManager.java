package com.jd.smartcloudmobilesdk.shopping;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.shopping.api.ApiRequester;
import com.jd.smartcloudmobilesdk.shopping.auth.AuthResultPoller;
import com.jd.smartcloudmobilesdk.shopping.auth.PendingAuth;
import com.jd.smartcloudmobilesdk.shopping.auth.ResponseParser;
import com.jd.smartcloudmobilesdk.shopping.bean.ActivateAndBindDeviceSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AddToCartSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthQrcodeSend;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultSend;
import com.jd.smartcloudmobilesdk.shopping.listener.NetDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping on the TV: bind status, QR-code login, device binding and add-to-cart, each one call of the open API
 * (the login result is polled by AuthResultPoller). Answers come to the handler on a network thread: id 0 with
 * the parsed answer, or -1 with null when the call failed.
 */
public final class SmartBuyManager {

    /** The open API endpoint (the same one the poller asks). */
    private static final String API_URL = "https://service.example/endpoint";

    private SmartBuyManager() {
    }

    public static void checkTvBindStatus(final String productUuid, final NetDataHandler handler) {
        JSONObject params = params();
        put(params, "product_uuid", productUuid);
        ApiRequester.request(API_URL, "smart.api.checkTvBindStatus", params.toString(), new ResponseCallback() {
            @Override
            public void onFailure(String response) {
                handler.netDataCallback(-1, productUuid, null);
            }

            @Override
            public void onSuccess(String response) {
                handler.netDataCallback(0, productUuid, ResponseParser.parseBindStatus(response));
            }
        });
    }

    public static void getQrcode(final AuthQrcodeSend send, final NetDataHandler handler) {
        JSONObject params = params();
        put(params, "device_name", send.getDeviceName());
        ApiRequester.request(API_URL, "jingdong.smart.api.auth.getqrcode", params.toString(), new ResponseCallback() {
            @Override
            public void onFailure(String response) {
                handler.netDataCallback(-1, send, null);
            }

            @Override
            public void onSuccess(String response) {
                handler.netDataCallback(0, send, ResponseParser.parseAuthQrcode(response));
            }
        });
    }

    /** Waits for the user to sign in with the QR code: the poller answers once the result is final. */
    public static void getResult(AuthResultSend send, NetDataHandler handler) {
        AuthResultPoller.getInstance().register(new PendingAuth(send, handler));
    }

    public static void activateAndBindDevice(final ActivateAndBindDeviceSend send, final NetDataHandler handler) {
        JSONObject params = params();
        put(params, "product_uuid", send.getProductUuid());
        put(params, "product_secret", send.getProductSecret());
        ApiRequester.request(API_URL, "jingdong.jcloud.smart.activateAndBindDevice", params.toString(), new ResponseCallback() {
            @Override
            public void onFailure(String response) {
                handler.netDataCallback(-1, send, null);
            }

            @Override
            public void onSuccess(String response) {
                handler.netDataCallback(0, send, ResponseParser.parseActivateAndBind(response));
            }
        });
    }

    public static void addToCart(final AddToCartSend send, final NetDataHandler handler) {
        JSONObject params = params();
        put(params, "sku_id", send.getSkuId());
        put(params, "union_id", send.getUnionId());
        put(params, "site_id", send.getSiteId());
        put(params, "ip", send.getIp());
        put(params, "feed_id", send.getFeedId());
        ApiRequester.request(API_URL, "smart.api.addToCart", params.toString(), new ResponseCallback() {
            @Override
            public void onFailure(String response) {
                handler.netDataCallback(-1, send, null);
            }

            @Override
            public void onSuccess(String response) {
                handler.netDataCallback(0, send, ResponseParser.parseAddToCart(response));
            }
        });
    }

    /** Every call names the device it is made for. */
    private static JSONObject params() {
        JSONObject params = new JSONObject();
        put(params, "device_id", AppManager.getInstance().getDeviceId());
        return params;
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
