/*
 * Exposes configuration through two content URIs, local and cloud, under one authority. Queries
 * always return a fresh ConfigCursor positioned on its first row, whatever URI is given. Updates
 * to the cloud path hand the CloudConfigContent value to BesTVConfig. Updates to any other path
 * write each key into ConfigCursor and notify observers when at least one write reports a change.
 * Insert, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Map;
import java.util.Set;

public class ConfigProvider extends ContentProvider {
    /**
     * Codes 0 and 1 select local and cloud. Unmatched URIs return NO_MATCH and fall to the default
     * branches, which act like local.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.config", "local", 0x0);
        URI_MATCHER.addURI("com.lanvezo.ott.gw.provider.config", "cloud", 0x1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Initializes the shared OttContext with the application context before any query or
        // update can run against this provider.
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        LogUtils.debug("ConfigProvider", "enter query");
        Cursor cursor = null;
        // Both branches build the same cursor, so the URI does not change the result.
        switch (URI_MATCHER.match(uri)) {
            case 0x0:
                cursor = new ConfigCursor();
                break;
            default:
                cursor = new ConfigCursor();
                break;
        }
        if (null != cursor) {
            // Positions the cursor on its first row so callers can read it without moving it
            // first.
            cursor.moveToFirst();
        }

        LogUtils.debug("ConfigProvider", "leave query");
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // ret is never changed, so callers always receive 0 rows updated, even when values were
        // written.
        int ret = 0x0;
        LogUtils.debug("ConfigProvider", "enter update(" + uri + ", " + values + ", " + selection
                + ", " + selectionArgs + ")");
        try {
            switch (URI_MATCHER.match(uri)) {
                case 0x0: // local
                    localUpdate(uri, values);
                    break;
                case 0x1: // cloud
                    updateCloudConfig(values);
                    break;
                default:
                    localUpdate(uri, values);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug("ConfigProvider", "leave update, return " + ret);
        return ret;
    }
    
    private void updateCloudConfig(ContentValues contentValues) {
        if (null != contentValues) {
            // Only the CloudConfigContent entry is used, and the key is matched without regard to
            // case. Every other key is ignored.
            Set<Map.Entry<String, Object>> set = contentValues.valueSet();
            if (null != set) {
                for (Map.Entry<String, Object> e : set) {
                    String key = e.getKey();
                    String value = null;
                    Object obj = e.getValue();
                    // A null value is passed on as null rather than as the string "null".
                    if (null != e.getValue()) {
                        value = obj.toString();
                    }
                    
                    if ("CloudConfigContent".equalsIgnoreCase(key)) {
                        BesTVConfig.INSTANCE.updateCloudConfig(value);
                        // Stops after the first matching key, so at most one cloud update happens
                        // per call.
                        break;
                    }
                }
            }
        }
    }

    private void localUpdate(Uri uri, ContentValues values) {
        if (null != values) {
            Set<Map.Entry<String, Object>> set = values.valueSet();
            if (null != set) {
                boolean notify = false;
                for (Map.Entry<String, Object> e : set) {
                    String key = e.getKey();
                    String value = null;
                    Object obj = e.getValue();
                    if (null != e.getValue()) {
                        value = obj.toString();
                    }
                    boolean b = ConfigCursor.update(key, value);
                    // Writes every key even after an earlier one has changed, and remembers
                    // whether any write returned true.
                    notify = notify || b;
                    LogUtils.debug("ConfigProvider", "update : key = " + key
                            + ", value = " + value);
                }

                if (notify) {
                    // Sends a single notification per update call, and only if at least one key
                    // changed.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        }
    }
}
