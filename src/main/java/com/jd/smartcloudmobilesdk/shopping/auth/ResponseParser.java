/*
 * Turns raw JSON reply strings from five API calls into result beans. Each parser reads a
 * method-specific wrapper key; when that key is missing or empty it falls back to the top-level
 * "error_response" object, copying its numeric code as a string and its zh_desc text. When the
 * wrapper is present, its code, message and data are copied, in three parsers through
 * getResponseResult, which parses the wrapper's "result" field as a second JSON document.
 * parseAuthResult and parseActivateAndBind also push a token or feed id into AppManager. JSON
 * errors are logged, and the bean, filled as far as parsing got, is still returned.
 */
package com.jd.smartcloudmobilesdk.shopping.auth;

import android.text.TextUtils;
import android.util.Log;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.shopping.bean.ActivateAndBindDeviceRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AddToCartRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthQrcodeRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.BindStatusRecv;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
    /**
     * Prefix for every error log in this class.
     */
    public static String TAG = "ModleTransformUtil";

    /**
     * When neither the wrapper nor error_response exists, the bean comes back with nothing set.
     */
    public static BindStatusRecv parseBindStatus(String responseStr) {
        BindStatusRecv bindStatusRecv = new BindStatusRecv();

        try {
            JSONObject resProuctJson = new JSONObject(responseStr);
            // optString gives "" for a missing key and the text form of an object value, so
            // isEmpty detects absence and the text can be parsed again below.
            String successGetBindStatusResponse = resProuctJson.optString("smart_api_checkTvBindStatus_response");
            if (TextUtils.isEmpty(successGetBindStatusResponse)){
                JSONObject errorResponse = new JSONObject(responseStr).optJSONObject("error_response");

                if (errorResponse != null){
                    String errMsg = errorResponse.optString("zh_desc");
                    // optInt gives 0 when the error has no code, so the bean's code becomes "0".
                    int code = errorResponse.optInt("code");
                    bindStatusRecv.setCode(String.valueOf(code));
                    bindStatusRecv.setErrorMsg(errMsg);
                }
            }else {
                JSONObject bindStatusResponse = getResponseResult(successGetBindStatusResponse);
                JSONObject data = bindStatusResponse.optJSONObject("data");
                // A missing data object reads as not bound (0).
                int is_bind = data != null ? data.optInt("is_bind") : 0;
                String errorMsg = bindStatusResponse.optString("errorMsg");
                String code = bindStatusResponse.optString("code");

                bindStatusRecv.setIsBind(is_bind);
                bindStatusRecv.setErrorMsg(errorMsg);
                bindStatusRecv.setCode(code);
            }

        } catch (JSONException e) {
            Log.e(TAG,"response2BindStatusRecv:"+e.getMessage());
            e.printStackTrace();
        }
        return bindStatusRecv;
    }

    /**
     * Same wrapper-or-error layout as parseBindStatus, but code and message are set only when the
     * result carries a data object.
     */
    public static AuthQrcodeRecv parseAuthQrcode(String responseStr) {
        AuthQrcodeRecv authQrcodeRecv = new AuthQrcodeRecv();

        try {
            JSONObject resProuctJson = new JSONObject(responseStr);
            String successGetAuthCodeResponse = resProuctJson.optString("jingdong_smart_api_auth_getqrcode_response");
            if (TextUtils.isEmpty(successGetAuthCodeResponse)){
                JSONObject errorResponse = new JSONObject(responseStr).optJSONObject("error_response");

                if (errorResponse != null){
                    String errMsg = errorResponse.optString("zh_desc");
                    int code = errorResponse.optInt("code");
                    authQrcodeRecv.setCode(String.valueOf(code));
                    authQrcodeRecv.setErrorMsg(errMsg);
                }
            }else {
                JSONObject authQrcodeResponse = getResponseResult(successGetAuthCodeResponse);
                JSONObject data = authQrcodeResponse.optJSONObject("data");
                if (data != null){
                    String auth_code =  data.optString("auth_code");
                    // expires_in arrives as a count of seconds in string form.
                    String expires_in = data.optString("expires_in");
                    String errorMsg =  authQrcodeResponse.optString("errorMsg");
                    String code =  authQrcodeResponse.optString("code");

                    authQrcodeRecv.setAuthCode(auth_code);

                    //过期时间换算为毫秒时间戳
                    if (!TextUtils.isEmpty(expires_in)){
                        long currentTimeMillis = System.currentTimeMillis();
                        // Converted to an absolute time: at now = 1,000,000 ms, "120" gives
                        // 1,120,000. A non-numeric value throws NumberFormatException, which the
                        // JSONException handler below does not catch.
                        authQrcodeRecv.setExpiresIn(currentTimeMillis+Long.parseLong(expires_in)*1000);
                    }
                    authQrcodeRecv.setErrorMsg(errorMsg);
                    authQrcodeRecv.setCode(code);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG,"response2AuthQrcodeRecv:"+e.getMessage());
            e.printStackTrace();
        }
        return authQrcodeRecv;
    }

    /**
     * Reply of the result request sent by AuthResultPoller; the code set here decides whether the
     * poller ends the entry.
     */
    public static AuthResultRecv parseAuthResult(String responseStr) {
        AuthResultRecv authResultRecv = new AuthResultRecv();

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            String authResultResponse = jsonObject.optString("jingdong_smart_api_auth_getresult_response");
            if (TextUtils.isEmpty(authResultResponse)){
                JSONObject errorResponse = new JSONObject(responseStr).optJSONObject("error_response");

                if (errorResponse != null){
                    String errMsg = errorResponse.optString("zh_desc");
                    int code = errorResponse.optInt("code");
                    authResultRecv.setCode(String.valueOf(code));
                    authResultRecv.setErrorMsg(errMsg);
                }
            }else {
                JSONObject authResultJsonObject =getResponseResult(authResultResponse);

                JSONObject data = authResultJsonObject.optJSONObject("data");
                if (data != null){
                    String access_token = data.optString("access_token");
                    String refresh_token = data.optString("refresh_token");
                    String expires_in = data.optString("expires_in");
                    String time = data.optString("time");
                    String uid = data.optString("uid");
                    String user_nick = data.optString("user_nick");
                    String avatar = data.optString("avatar");
                    String errorMsg =  authResultJsonObject.optString("errorMsg");
                    // code and errorMsg come from the result object, not from data.
                    String code = authResultJsonObject.optString("code");

                    //回调code,200=登录成功
                    authResultRecv.setErrorMsg(errorMsg);;
                    authResultRecv.setCode(code);
                    //设置
                    authResultRecv.setExpiresIn(expires_in);
                    authResultRecv.setTime(time);
                    authResultRecv.setUid(uid);
                    authResultRecv.setUserNick(user_nick);
                    authResultRecv.setAvatar(avatar);
                    //把access_token 传给AppManager
                    AppManager.getInstance().setAccessToken(access_token);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG,"response2AuthResultRecv:"+e.getMessage());
            e.printStackTrace();
        }
        return authResultRecv;
    }

    /**
     * This reply has no nested result string: data is read straight from the wrapper object.
     */
    public static ActivateAndBindDeviceRecv parseActivateAndBind(String responseStr) {
        ActivateAndBindDeviceRecv activateAndBindDeviceRecv = new ActivateAndBindDeviceRecv();

        try {
            JSONObject resProuctJson = new JSONObject(responseStr);
            String activateAndBindResponse = resProuctJson.optString("jingdong_jcloud_smart_activateAndBindDevice_response");
            if (TextUtils.isEmpty(activateAndBindResponse)){
                JSONObject errorResponse = new JSONObject(responseStr).optJSONObject("error_response");

                if (errorResponse != null){
                    String errMsg = errorResponse.optString("zh_desc");
                    int code = errorResponse.optInt("code");
                    activateAndBindDeviceRecv.setCode(String.valueOf(code));
                    activateAndBindDeviceRecv.setErrorMsg(errMsg);
                }
            }else {
                // getJSONObject throws JSONException if the wrapper value is not an object, which
                // lands in the handler below.
                JSONObject bindingActivateJsonObject = resProuctJson.getJSONObject("jingdong_jcloud_smart_activateAndBindDevice_response");
                JSONObject data = bindingActivateJsonObject.optJSONObject("data");
                if (data != null){
                    // feed id and keys are taken only from a nested result object; without it
                    // AppManager's feed id is left as it was.
                    JSONObject activateData = data.optJSONObject("result");
                    if (activateData != null){
                        String server_time = activateData.optString("server_time");
                        String access_key = activateData.optString("access_key");
                        String feedId = activateData.optString("feed_id");
                        activateAndBindDeviceRecv.setAccessKey(access_key);
                        activateAndBindDeviceRecv.setServerTime(server_time);
                        activateAndBindDeviceRecv.setFeedId(feedId);
                        //把feedid传给AppManager
                        AppManager.getInstance().setFeedId(feedId);
                    }
                    // status and msg serve as this bean's code and message.
                    String status = data.optString("status");
                    String msg = data.optString("msg");
                    activateAndBindDeviceRecv.setCode(status);
                    activateAndBindDeviceRecv.setErrorMsg(msg);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG,"response2ActivateAndBindRecv:"+e.getMessage());
            e.printStackTrace();
        }
        return activateAndBindDeviceRecv;
    }

    /**
     * Wrapper-or-error layout, with the result string parsed inline instead of through
     * getResponseResult.
     */
    public static AddToCartRecv parseAddToCart(String responseStr) {
        AddToCartRecv addToCartRecv = new AddToCartRecv();

        try {

            JSONObject resProuctJson = new JSONObject(responseStr);
            String addToCartResponse = resProuctJson.optString("smart_api_addToCart_response");
            if (TextUtils.isEmpty(addToCartResponse)){
                JSONObject errorResponse = new JSONObject(responseStr).optJSONObject("error_response");

                if (errorResponse != null){
                    String errMsg = errorResponse.optString("zh_desc");
                    int code = errorResponse.optInt("code");
                    addToCartRecv.setCode(String.valueOf(code));
                    addToCartRecv.setErrorMsg(errMsg);
                }
            }else {
                JSONObject addCartResponseJsonObject = resProuctJson.getJSONObject("smart_api_addToCart_response");
                // getString throws when "result" is missing, so the bean is returned with nothing
                // set.
                String resultBean = addCartResponseJsonObject.getString("result");

                // result holds JSON text that must be parsed a second time.
                JSONObject addCartResultJsonObject = new JSONObject(resultBean);

                String errorMsg = addCartResultJsonObject.optString("errorMsg");
                String code = addCartResultJsonObject.optString("code");
                addToCartRecv.setCode(code);
                addToCartRecv.setErrorMsg(errorMsg);
            }

        } catch (JSONException e) {
            Log.e(TAG,"response2AddToCartRecv:"+e.getMessage());
            e.printStackTrace();
        }
        return addToCartRecv;
    }

    /**
     * Unwraps a wrapper like {"result":"{\"code\":\"200\"}"} into {"code":"200"}.
     */
    private static JSONObject getResponseResult(String successResponse) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject json = new JSONObject(successResponse);
            String resultBean = json.getString("result");
            jsonObject = new JSONObject(resultBean);
        } catch (JSONException e) {
            Log.e(TAG,"getResponseResult:"+e.getMessage());
            e.printStackTrace();
        }
        // Any parse failure yields an empty object, so callers' optJSONObject("data") returns null
        // and their optString calls return "".
        return jsonObject;
    }
}
