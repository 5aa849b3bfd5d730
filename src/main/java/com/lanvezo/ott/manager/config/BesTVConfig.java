package com.lanvezo.ott.manager.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.provider.ConfigCursor;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Map;

/**
 * Applies the config the server sends ("cloud config") to the app's config row. The content is a
 * JSON object of key/value pairs (e.g. {"TM_THROTTLE_SWITCH":"0"}) or "KEY=value" lines; readers
 * of the config provider are told when a value changed.
 */
public enum BesTVConfig {
    INSTANCE;

    private static final String TAG = "BesTVConfig";
    private static final Uri CONFIG_URI = Uri.parse("content://com.lanvezo.ott.gw.provider.config/local");

    /**
     * Returns the number of values that changed.
     */
    public synchronized int updateCloudConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        int changed = 0;
        JsonObject json = null;
        try {
            JsonElement root = new JsonParser().parse(content);
            json = root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (Throwable e) {
            json = null;
        }
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                String value = v == null || v.isJsonNull() ? null : (v.isJsonPrimitive() ? v.getAsString() : v.toString());
                if (ConfigCursor.update(e.getKey(), value)) {
                    changed++;
                }
            }
        } else {
            for (String line : content.split("\\r?\\n")) {
                int eq = line.indexOf('=');
                if (eq <= 0 || line.trim().startsWith("#")) {
                    continue;
                }
                if (ConfigCursor.update(line.substring(0, eq).trim(), line.substring(eq + 1).trim())) {
                    changed++;
                }
            }
        }
        LogUtils.debug(TAG, "cloud config applied, changed " + changed);
        if (changed > 0) {
            Context context = GlobalContext.getInstance().getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(CONFIG_URI, null);
            }
        }
        return changed;
    }
}
