/*
 * Holds a debug-logging switch and string-to-number helpers. LOGD writes under the shared app tag
 * when one is set, and stringToInt/stringToLong parse text, returning the caller's default instead
 * of throwing.
 */
package com.lanvezo.ott.framework.utils;

import android.util.Log;

import java.text.SimpleDateFormat;

public class utils {
	private static String APP_TAG = "";
	static boolean mbLOGD = true;
	static boolean mbLOGI = true;
	static boolean mbLOGW = true;
	static boolean mbLOGE = true;
	static boolean mbPrintByteArray = true;
	
	public static int LOGD(String log) {
		return LOGD("", log);
	}
	
	private static SimpleDateFormat dateFormatToSs = new SimpleDateFormat("yyyyMMddHHmmss");
	public static int LOGD(String tag, String log) {
		int ret = 0;
		if (mbLOGD) {
			// APP_TAG starts as "" and nothing here assigns it, so messages go out under the
			// caller's own tag; a non-blank APP_TAG would prefix the thread id and caller tag
			// instead.
			if (isNotNull(APP_TAG)) {
				ret = Log.d(APP_TAG, " (" + Thread.currentThread().getId() + ") " + tag + " --- " + log);
			} else {
				ret = Log.d(tag, log);
			}
		}
		return ret;
	}
	
	public static long stringToLong(String src) {
		return stringToLong(src, 0L);
	}

	/**
	 * Example: "42" gives 42, "  " logs and gives def, and " 42" passes the blank check but
	 * Long.parseLong rejects the spaces, so the caught exception also gives def.
	 */
	public static long stringToLong(String src, long def) {
		long ret = def; 
		try	{
			if (utils.isNotNull(src)) {
				ret = Long.parseLong(src);
			} else {
				utils.LOGD("stringToLong: src is empty");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ret = def;
		}

		return ret;
	}

	public static int stringToInt(String src) {
		return stringToInt(src, 0);
	}
	
	public static int stringToInt(String src, int def) {
		int ret = def; 
		try	{
			if (utils.isNotNull(src)) {
				ret = Integer.parseInt(src);
			} else {
				utils.LOGD("stringToInt: src is empty");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ret = def;
		}

		return ret;
	}
	
	public static boolean isNotNull(String arg) {
		boolean result = true;
		// Null and whitespace-only strings both count as empty.
		if (arg == null || "".equals(arg.trim())) {
			result = false;
		}

		return result;
	}
}
