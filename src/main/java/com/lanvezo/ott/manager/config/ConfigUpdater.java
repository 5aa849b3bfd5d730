package com.lanvezo.ott.manager.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the terminal config from the server every TM_CONFIG_UPDATE_PERIOD minutes (default 5)
 * once the user is signed in: POST {AAASrvAddress}/OttService/Config (ModuleCode=OTT_TERMINAL,
 * LastVersionNo, UserID, UserToken, TVID). The answer's "Configs" object (or its whole body) goes
 * to BesTVConfig; its "VersionNo" is sent back next time. Uses timer slot 4.
 */
public enum ConfigUpdater {
    INSTANCE;

    private static final String TAG = "ConfigUpdater";
    private static final int TIMER_SLOT = 4;
    private static final int DEFAULT_PERIOD_MIN = 5;

    private Context mContext;
    private String mLastVersion = "";

    public synchronized void init(Context context) {
        if (mContext != null || context == null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        schedule();
    }

    private void schedule() {
        GlobalContext.getInstance().getTimerThread().addTask(TIMER_SLOT, periodMin() * 60L * 1000L, new Runnable() {
            @Override
            public void run() {
                try {
                    update();
                } catch (Throwable e) {
                    LogUtils.error(TAG, "update failed: " + e);
                }
                schedule();
            }
        });
    }

    private int periodMin() {
        try {
            String value = ConfigProxy.getInstance().getConfigValue("TM_CONFIG_UPDATE_PERIOD");
            int min = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
            return min > 0 ? min : DEFAULT_PERIOD_MIN;
        } catch (Throwable e) {
            return DEFAULT_PERIOD_MIN;
        }
    }

    private void update() {
        AuthenProxy auth = AuthenProxy.getInstance();
        if (!auth.isOssLogined()) {
            return;
        }
        UserProfile profile = auth.getUserProfile();
        if (profile == null || TextUtils.isEmpty(profile.getAAASrvAddress())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ModuleCode", "OTT_TERMINAL");
        params.put("LastVersionNo", mLastVersion);
        params.put("UserID", profile.getUserID() == null ? "" : profile.getUserID());
        params.put("UserToken", profile.getUserToken() == null ? "" : profile.getUserToken());
        String tvid = ConfigProxy.getInstance().getTVID();
        params.put("TVID", tvid == null ? "" : tvid);
        BesTVResult<Object> result = OttDataManager.INSTANCE.syncPostWithParamMap(
                profile.getAAASrvAddress() + "/OttService/Config", params);
        Object http = result == null ? null : result.getObj();
        if (!(http instanceof BesTVHttpResult) || ((BesTVHttpResult) http).getResultCode() != BesTVHttpResult.RESULT_OK
                || !(((BesTVHttpResult) http).getObj() instanceof String)) {
            LogUtils.debug(TAG, "no config update: " + http);
            return;
        }
        JsonElement body = BesTVResult.bodyOf((String) ((BesTVHttpResult) http).getObj());
        if (body == null || !body.isJsonObject()) {
            return;
        }
        JsonElement configs = body.getAsJsonObject().get("Configs");
        JsonElement version = body.getAsJsonObject().get("VersionNo");
        BesTVConfig.INSTANCE.updateCloudConfig((configs != null && configs.isJsonObject() ? configs : body).toString());
        if (version != null && version.isJsonPrimitive()) {
            mLastVersion = version.getAsString();
        }
    }
}
