package com.jd.smartcloudmobilesdk.shopping.api;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.HttpClient;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.TimeUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of JD's open API: one POST per call naming the method, with the app key, the user's access token and
 * the method's parameters as JSON.
 */
public final class ApiRequester {

    private ApiRequester() {
    }

    public static void request(String url, String method, String jsonParams, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("app_key", AppManager.getInstance().getAppKey());
        params.put("access_token", AppManager.getInstance().getAccessToken());
        params.put("timestamp", TimeUtils2.getTimestamp());
        params.put("v", "2.0");
        params.put("360buy_param_json", jsonParams);
        HttpClient.postForm(false, url, params, callback);
    }
}
