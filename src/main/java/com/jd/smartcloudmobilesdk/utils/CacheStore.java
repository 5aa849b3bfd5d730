/*
 * Stores and reads single values in SharedPreferences, using the app's default preferences when
 * fileName is null and a private named file otherwise. put writes only Boolean, String, Integer,
 * Float and Long values, each in its own edit applied with apply(). get returns whatever is stored
 * under the key, cast to the caller's type, or def when the context is null or the key is absent.
 */
package com.jd.smartcloudmobilesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * APP级数据缓存，保存在SharedPreferences中
 */
public final class CacheStore {

    /**
     * @param context
     * @param fileName : null 默认 ， not null 自定义
     * @param key
     * @param t
     * @param <T>
     */
    public static <T> void put(Context context, String fileName,String key, T t) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs;
        if (fileName == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            // A value of any other type, or null, is not written.
            if (t instanceof Boolean) {
                prefs.edit().putBoolean(key, (Boolean) t).apply();
            } else if (t instanceof String) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                prefs.edit().putString(key, (String) t).apply();
            } else if (t instanceof Integer) {
                prefs.edit().putInt(key, (Integer) t).apply();
            } else if (t instanceof Float) {
                prefs.edit().putFloat(key, (Float) t).apply();
            } else if (t instanceof Long) {
                prefs.edit().putLong(key, (Long) t).apply();
            }
        }
    }

    public static void putString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        put(context, fileName, key, value);
    }

    public static String getString(Context context, String fileName, String key, String def) {
        return get(context, fileName, key, def);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean def) {
        return get(context, fileName, key, def);
    }

    /**
     * 取值：fileName 为 null 时使用默认SharedPreferences
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String fileName, String key, T def) {
        if (context == null) {
            return def;
        }
        SharedPreferences prefs;
        if (fileName == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            // Going through getAll lets one method serve every type, but the cast is unchecked: a
            // stored Integer read with a String def fails with ClassCastException at the caller's
            // use, not here.
            Map<String, ?> valueMap = prefs.getAll();
            if(valueMap != null && valueMap.get(key) != null){
                return (T)valueMap.get(key);
            }
        }

        return def;
    }
}
