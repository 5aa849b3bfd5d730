/*
 * Wraps android.util.Log: with DEBUG false and error empty, none of these methods writes anything;
 * o and e forward to log and error.
 */
package com.jd.smartcloudmobilesdk.utils;

import android.util.Log;

/**
 * log工具类
 * 
 */
public class JLog {
	private static final boolean DEBUG = false;
	public static boolean isOpenDebug = false;

    /**
     * @description: 打印日志
     * @param msg
     */
    public static void log(String msg) {
        log("JDSmartSDK", msg);
    }

    /**
     * @description: 打印日志
     * @param tag
     * @param msg
     */
    public static void log(String tag, String msg) {
        // DEBUG is a compile-time constant, so Log.d is reached only when it is set to true.
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
    }

    public static void o(String msg) {
        log(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
