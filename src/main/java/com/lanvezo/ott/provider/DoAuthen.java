package com.lanvezo.ott.provider;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.stubs.signin.SignInService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gateway's account calls (operator and OSS open/login, device, password, account binding):
 * each asks the operator sign-in service, keeps what it hands out in DataCache (the user-profile
 * provider's data) and answers a BesTVResult as JSON. retCode is 0 on success, else the service's
 * error code; obj is the HTTP-level result whose obj is the JSON of the values handed out.
 */
public class DoAuthen {
    private static final String TAG = "DoAuthen";
    private static DoAuthen mInstance = null;
    private final Gson mGson = new Gson();

    private DoAuthen() {
    }

    public static synchronized DoAuthen getInstance() {
        if (mInstance == null) {
            mInstance = new DoAuthen();
        }
        return mInstance;
    }

    /** The answer when a call could not be made. */
    public String getDefResult() {
        BesTVResult result = new BesTVResult();
        result.setExceptionReturn();
        return mGson.toJson(result);
    }

    private SignInService service() {
        return new SignInService(ConfigCursor.getValue("DefInitSvr"));
    }

    private static String tvId() {
        return ConfigCursor.getValue("TVID");
    }

    private static String mac() {
        return ConfigCursor.getValue("Mac");
    }

    /** A string member of the JSON request, or null (the request may be empty or not JSON). */
    private static String param(String json, String name) {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e != null && e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(name) && !o.get(name).isJsonNull()) {
                    return o.get(name).getAsString();
                }
            }
        } catch (Throwable t) {
            LogUtils.debug(TAG, "request is not JSON: " + json);
        }
        return null;
    }

    private String toResult(SignInService.Reply reply) {
        BesTVHttpResult http = new BesTVHttpResult();
        http.setResultCode(reply.isOk() ? BesTVHttpResult.RESULT_OK : BesTVHttpResult.RESULT_SERVER_ERROR);
        http.setResultMsg(reply.message);
        http.setObj(mGson.toJson(reply.values));
        BesTVResult result = new BesTVResult();
        result.setRetCode(reply.code);
        result.setResultCode(reply.code);
        result.setResultMsg(reply.message);
        result.setObj(http);
        return mGson.toJson(result);
    }

    /** Stores values in the user data and tells the user-profile observers. */
    private static void store(Map<String, String> values) {
        DataCache.getInstance().putAll(values);
        Context ct = OttContext.getInstance().getContext();
        if (ct != null) {
            ct.getContentResolver().notifyChange(Uri.parse(UserProfileProvider.USER_PROFILE_URI), null);
        }
    }

    public String operOpen(String json, int timeout) {
        SignInService.Reply reply = service().operOpen(tvId(), mac());
        if (reply.isOk()) {
            Map<String, String> v = new LinkedHashMap<String, String>(reply.values);
            v.put("IsOperOpened", "true");
            store(v);
        }
        return toResult(reply);
    }

    public String operLogin(String json, int timeout) {
        SignInService.Reply reply = service().operLogin(tvId());
        if (reply.isOk()) {
            Map<String, String> v = new LinkedHashMap<String, String>(reply.values);
            v.put("IsOperLogined", "true");
            store(v);
        }
        return toResult(reply);
    }

    /** OSS open. */
    public String open(String json, int timeout) {
        SignInService.Reply reply = service().open(tvId(), mac());
        if (reply.isOk()) {
            Map<String, String> v = new LinkedHashMap<String, String>(reply.values);
            v.put("IsOpened", "true");
            store(v);
        }
        return toResult(reply);
    }

    /**
     * OSS login of the opened account. On success the login broadcast goes out
     * (OttContext.ottLogined).
     */
    public String login(String json, int timeout) {
        DataCache cache = DataCache.getInstance();
        SignInService.Reply reply = service().login(cache.get("UserID"), tvId());
        if (reply.isOk()) {
            Map<String, String> v = new LinkedHashMap<String, String>(reply.values);
            String userId = reply.values.get("UserID");
            // First run: the first login of this user on this box.
            v.put("IsFirstRun", String.valueOf(!userId.equals(cache.get("LoginedUserID"))));
            v.put("LoginedUserID", userId);
            v.put("IsLogined", "true");
            store(v);
            OttContext.getInstance().ottLogined();
        }
        return toResult(reply);
    }

    /** Request member "TVID": the device the account moves to. */
    public String changeDevice(String json, int timeout) {
        SignInService.Reply reply = service().changeDevice(DataCache.getInstance().get("UserToken"), param(json, "TVID"));
        return toResult(reply);
    }

    /** Request members "OldPassword" and "NewPassword". */
    public String changeUserPwd(String json, int timeout) {
        SignInService.Reply reply = service().changeUserPwd(DataCache.getInstance().get("UserToken"),
                param(json, "OldPassword"), param(json, "NewPassword"));
        return toResult(reply);
    }

    /** Request member "Account". */
    public String bindAccount(String json, int timeout) {
        SignInService.Reply reply = service().bindAccount(DataCache.getInstance().get("UserToken"), param(json, "Account"));
        return toResult(reply);
    }

    /** Request member "Account". */
    public String unBindAccount(String json, int timeout) {
        SignInService.Reply reply = service().unBindAccount(DataCache.getInstance().get("UserToken"), param(json, "Account"));
        return toResult(reply);
    }
}
