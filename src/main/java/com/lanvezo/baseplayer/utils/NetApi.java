/*
 * Requests a program's licence text asynchronously and reports the result to the NetApiInterface
 * given to SetPresent, so SetPresent must be called before getlicencesCode. The request URL
 * carries the user ID (or the device serial when the ID is empty), the firmware version, the user
 * group, a nonce and an MD5 sign built from the user ID and the nonce. The Response.Body.licences
 * string from the reply has every "&" turned into a newline. That text goes to responseData, or to
 * onFailure as ErrorData when it contains "errorCode"; a transport failure calls onFailure with
 * code "503".
 */
package com.lanvezo.baseplayer.utils;

import android.text.TextUtils;

import com.lanvezo.ott.data.utils.MessageDigestUtil;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApi {
    private NetApiInterface mDataPresent;
    private static String licencesUrl_debug = "http://203.0.113.10:8080/epg/epgService/v6/programs/licences?";
    /**
     * Static, so it is built once when the class loads; the user profile must already have the EPG
     * address at that point, and later changes to it are not picked up.
     */
    private static String licencesUrl_release = AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress()+"/epgService/v6/programs/licences?";
    private String licences;

    /**
     * Returns this so the call can be chained straight into getlicencesCode.
     */
    public NetApi SetPresent(NetApiInterface dataPrsent) {
        this.mDataPresent = dataPrsent;
        return this;
    }

    /**
     * Gson fills ErrorData by matching the JSON names errorCode and message to its fields; any
     * other text goes to responseData as it is.
     */
    private void responseBodyData(String data) {
        if (data.contains("errorCode")) {
            Gson gson = new Gson();
            ErrorData errorData = gson.fromJson(data, ErrorData.class);
            mDataPresent.onFailure(errorData);
        } else {
            mDataPresent.responseData(data);
        }
    }

    private ErrorData getConnectErrorData() {
        return new ErrorData("503", "网络连接错误");
    }


    public void getlicencesCode(String lincencesSwitch,String vid) {
        // Only the exact string "0" turns the request off; any other value, including null, goes
        // ahead.
        if ("0".equals(lincencesSwitch))
            return;
        String userID = AuthenProxy.getInstance().getUserProfile().getUserID();
        if (TextUtils.isEmpty(userID)){
            userID = ConfigProxy.getInstance().getSysConfig().getSn();
        }

        String version = ConfigProxy.getInstance().getSysConfig().getFirmwareVersion();
        String userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();

        SecureRandom rand = new SecureRandom();
        // The current time in milliseconds followed by a random number from 0 to 999, with no
        // padding, so the length of the nonce can vary.
        String nonce = System.currentTimeMillis()+"" + rand.nextInt(1000);

        String stringSignTemp = "UserID=" + userID + "&NonceStr=" + nonce + "&Key=" + "SIGN_KEY_PLACEHOLDER";
        // The sign covers only the user ID and the nonce with the key, not the other query
        // parameters.
        String sign = MessageDigestUtil.getMd5Str(stringSignTemp);
        LogUtils.debug("NetApi", "sign: " + sign);

        StringBuffer buffer = new StringBuffer(licencesUrl_release);
        buffer.append("UserID=");
        buffer.append(userID);
        buffer.append("&TVProfile=FirmwareVersion/");
        buffer.append(version);
        buffer.append("&UserGroup=");
        buffer.append(userGroup);
        buffer.append("&NonceStr=");
        buffer.append(nonce);
        buffer.append("&Sign=");
        buffer.append(sign);
        buffer.append("&ProgramCode=");
        buffer.append(vid);
        LogUtils.debug("NetApi", "buffer url: " + buffer.toString());
        Request request = new Request.Builder()
                .url(buffer.toString())
                .get()
                .build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // OkHttp runs these callbacks on its own worker thread, not the caller's, so both
        // presenter methods are called from that thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug("NetApi", "onFailure-e: " + e.getMessage());
                mDataPresent.onFailure(getConnectErrorData());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response.body().string() reads the whole body at once and closes it.
                String data = response.body().string();
                LogUtils.debug("NetApi", "onResponse - data:" + data);
                if (!StringUtils.isNull(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONObject body = json.getJSONObject("Response").getJSONObject("Body");
                        licences = body.getString("licences");
                        // The "&" separators become newlines before the text reaches
                        // responseBodyData.
                        licences = licences.replaceAll("&", "\n");
                        LogUtils.debug("NetApi", "onResponse - licences1:" + licences);
                        // Inside the try: a body without Response.Body.licences gives no callback.
                        responseBodyData(licences);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
