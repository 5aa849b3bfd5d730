/*
 * Asks the server to validate the app key and records the answer in AppManager's validated flag.
 * validateApp returns at once when AppManager already reports validated. Otherwise
 * requestValidation sends a timestamp, the client id and two MD5 values derived from them, and the
 * callback sets the flag from the response code.
 */
package com.jd.smartcloudmobilesdk.validation;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.HttpClient;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.utils.TimeUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App鉴权管理类
 */
public final class ValidateManager {


    /**
     * 鉴权App
     */
    public static void validateApp() {
        // Avoids a network call once validation has succeeded, whether earlier in this process or
        // in a previous run through the persisted flag.
        if (!AppManager.getInstance().isValidated()) {
            requestValidation(new ResponseCallback() {
                @Override
                public final void onFailure(String response) {
                    // A transport failure leaves the flag unchanged, so the next validateApp call
                    // tries again.
                    JLog.e("ValidateManager", "validateApp response = " + response);
                }

                @Override
                public final void onSuccess(String response) {
                    JLog.e("ValidateManager", "validateApp response = " + response);
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        int code = rootObj.optInt("code");
                        // Only code 200 counts as success. Any other code, including a missing
                        // one, which optInt reads as 0, stores false. A body that is not JSON
                        // leaves the flag unchanged.
                        if (code == 200) {
                            // 鉴权成功
                            AppManager.getInstance().setValidated(true);
                        } else {
                            AppManager.getInstance().setValidated(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 请求服务端鉴权
     */
    public static void requestValidation(ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // One timestamp feeds both hashes and the timestamp field, so the server can recompute
        // each hash from the values it receives.
        String timestamp = TimeUtils2.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("client_id", AppManager.getInstance().getAppKey());

        params.put("identity", AppManager.getInstance().getAuthIdentity(timestamp));
        params.put("signature", AppManager.getInstance().getAuthSignature(timestamp));
        JLog.e("ValidateManager", "AppKey=" + AppManager.getInstance().getAppKey());
        // Recomputed only for logging; with the same inputs it equals the value sent.
        JLog.e("ValidateManager", "Signature=" + AppManager.getInstance().getAuthSignature(timestamp));
        // The parameters go out on a GET to the validation endpoint, and the response is passed to
        // the caller's callback.
        HttpClient.getWithParams(false, "https://smartopen.jd.com/validate/validateApp", null, params, callback);
    }

}
