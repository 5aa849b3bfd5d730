/*
 * Reads a named column from a Cursor row as text and converts it with utils' parsers. A missing
 * column or a failed read is logged and becomes null, so callers get a null string or a numeric
 * default instead of an exception.
 */
package com.lanvezo.ott.framework.utils;

import android.database.Cursor;

public class DBUtils {
	public static String getString(Cursor c, String name) {
		String result = null;
		try {
			result = c.getString(c.getColumnIndex(name));
		} catch (Throwable e) {
			utils.LOGD("DBUtils", "getString(" + name + ") failed, " +
					"because of " + e.toString());
		}
		return result;
	}
	
	/**
	 * A null or blank value, or text that is not a number, gives 0.
	 */
	public static int getStringToInt(Cursor c, String name) {
		String result = getString(c, name);
		return utils.stringToInt(result);
	}
	
	public static long getStringToLong(Cursor c, String name, long defaultValue) {
		String result = getString(c, name);
		return utils.stringToLong(result, defaultValue);
	}
	
	public static long getStringToLong(Cursor c, String name) {
		String result = getString(c, name);
		return utils.stringToLong(result);
	}
}
