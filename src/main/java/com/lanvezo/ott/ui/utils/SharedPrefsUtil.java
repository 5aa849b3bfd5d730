package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.utils.GlobalContext;

/**
 * Small values of the launcher UI, kept in preferences "ott_ui_prefs" of the app context.
 */
public class SharedPrefsUtil {
    private static final String PREFS_NAME = "ott_ui_prefs";
    private static final String KEY_LAUNCHER_MODE = "launcher_mode";

    private static SharedPreferences prefs() {
        Context context = GlobalContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Null when the key was never stored. */
    public static String getStringFromSharePreference(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void putStringToSharePreference(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The mode code of the launcher page (special modes); def when none is set. */
    public static String getLauncherMode(String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(KEY_LAUNCHER_MODE, def);
    }

    public static void setLauncherMode(String modeCode) {
        putStringToSharePreference(KEY_LAUNCHER_MODE, modeCode);
    }
}
