package com.lanvezo.ott.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Starts activities, services and broadcasts without letting a failure escape, keeps the app's
 * small preference values, and opens page uris.
 *
 * A page uri is "action" or "action:param". A param holding '=' is read as key1=value1&key2=value2
 * and each pair becomes an extra; the whole param is also given as extra "param".
 */
public class uiutils {
    private static final String TAG = "uiutils";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity. Returns false when the
     * start throws (no such activity, no permission).
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "startActivitySafely failed, intent=" + intent + ", " + e);
            return false;
        }
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "startActivityForResultSafely failed, intent=" + intent + ", " + e);
            return false;
        }
    }

    /**
     * Starts a service of this app: an intent without component or package is bound to the own
     * package, so an action-only intent stays inside the app.
     */
    public static void startInternalService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        try {
            context.startService(intent);
        } catch (Throwable e) {
            LogUtils.error(TAG, "startInternalService failed, intent=" + intent + ", " + e);
        }
    }

    /**
     * Sends a broadcast that only this app's receivers get.
     */
    public static void sendInternalBroadcast(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        try {
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            LogUtils.error(TAG, "sendInternalBroadcast failed, intent=" + intent + ", " + e);
        }
    }

    // Default preferences of the app, shared by its processes.
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static int getPreferenceKeyIntValue(Context context, String key, int def) {
        try {
            return prefs(context).getInt(key, def);
        } catch (Throwable e) {
            LogUtils.error(TAG, "getPreferenceKeyIntValue " + key + ": " + e);
            return def;
        }
    }

    public static void setPreferenceKeyIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getPreferenceKeyBooleanValue(Context context, String key, boolean def) {
        try {
            return prefs(context).getBoolean(key, def);
        } catch (Throwable e) {
            LogUtils.error(TAG, "getPreferenceKeyBooleanValue " + key + ": " + e);
            return def;
        }
    }

    public static void setPreferenceKeyBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPreferenceKeyValue(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (Throwable e) {
            LogUtils.error(TAG, "getPreferenceKeyValue " + key + ": " + e);
            return def;
        }
    }

    public static void setPreferenceKeyValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Builds the intent of a page uri (see the class comment). Returns null for an empty uri.
     */
    public static Intent uriToIntent(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        uri = uri.trim();
        int colon = uri.indexOf(':');
        String action = colon < 0 ? uri : uri.substring(0, colon);
        String param = colon < 0 ? null : uri.substring(colon + 1);
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("param", param);
            if (param.contains("=")) {
                for (String pair : param.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Opens the page a uri names. Returns whether the start went through.
     */
    public static boolean uriForward(Context context, String uri) {
        Intent intent = uriToIntent(uri);
        if (intent == null) {
            LogUtils.warn(TAG, "uriForward: bad uri " + uri);
            return false;
        }
        return startActivitySafely(context, intent);
    }
}
