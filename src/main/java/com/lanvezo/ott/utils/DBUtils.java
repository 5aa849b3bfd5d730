package com.lanvezo.ott.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Cursor column readers that do not throw, and a plain SQL runner.
 */
public class DBUtils {
    private static final String TAG = "DBUtils";

    /**
     * Null when the column is missing or the read fails.
     */
    public static String getString(Cursor c, String name) {
        try {
            int index = c.getColumnIndex(name);
            return index < 0 ? null : c.getString(index);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "getString(" + name + ") failed, because of " + e);
            return null;
        }
    }

    public static int getStringToInt(Cursor c, String name) {
        return StringUtils.stringToInt(getString(c, name));
    }

    public static long getStringToLong(Cursor c, String name) {
        return getStringToLong(c, name, 0L);
    }

    public static long getStringToLong(Cursor c, String name, long defaultValue) {
        String value = getString(c, name);
        if (StringUtils.isNull(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true"/"1" are true and "false"/"0" false, ignoring case; anything else gives def.
     */
    public static boolean getStringToBoolean(Cursor c, String name, boolean def) {
        String value = getString(c, name);
        if (value == null) {
            return def;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    /**
     * Runs one statement. Returns the number of rows it changed, or -1 on failure.
     */
    public static int exeSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            SQLiteStatement st = db.compileStatement("SELECT changes()");
            try {
                return (int) st.simpleQueryForLong();
            } finally {
                st.close();
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "exeSql failed: " + sql + ", " + e);
            return -1;
        }
    }
}
