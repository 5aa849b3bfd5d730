package com.lanvezo.ott.authen.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.authen.env.OttContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The box's authentication state: open/login flags, user ids, tokens and the server addresses of
 * the last login, by user-profile column name. The account (open flags, user id) is kept in
 * preferences across starts; login state lives only as long as the process.
 */
public class DataCache {
    private static final String PREFS = "authen_cache";
    private static final Set<String> PERSISTED = new HashSet<String>(Arrays.asList(
            "IsOpened", "IsOperOpened", "UserID", "LoginedUserID"));
    private static DataCache mInstance = null;

    private final Map<String, String> mValues = new LinkedHashMap<String, String>();
    private SharedPreferences mPrefs = null;

    private DataCache() {
        Context ct = OttContext.getInstance().getContext();
        if (ct != null) {
            mPrefs = ct.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (String key : PERSISTED) {
                String value = mPrefs.getString(key, null);
                if (value != null) {
                    mValues.put(key, value);
                }
            }
        }
    }

    /** Needs OttContext's context set first, or nothing is kept across starts. */
    public static synchronized DataCache getInstance() {
        if (mInstance == null) {
            mInstance = new DataCache();
        }
        return mInstance;
    }

    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(mValues.get(key));
    }

    /** Stores every entry (null removes it) and saves the persisted keys. */
    public synchronized void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = mPrefs != null ? mPrefs.edit() : null;
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() == null) {
                mValues.remove(e.getKey());
            } else {
                mValues.put(e.getKey(), e.getValue());
            }
            if (editor != null && PERSISTED.contains(e.getKey())) {
                editor.putString(e.getKey(), e.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public synchronized Map<String, String> snapshot() {
        return new LinkedHashMap<String, String>(mValues);
    }
}
