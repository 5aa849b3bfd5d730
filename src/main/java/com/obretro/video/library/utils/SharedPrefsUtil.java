package com.obretro.video.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the ad layer kept in SharedPreferences files (file name = first argument).
 */
public class SharedPrefsUtil {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    /** A null value removes the key. */
    public static void putValue(Context context, String file, String key, String value) {
        if (value == null) {
            prefs(context, file).edit().remove(key).apply();
        } else {
            prefs(context, file).edit().putString(key, value).apply();
        }
    }

    public static int getValue(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }
}
