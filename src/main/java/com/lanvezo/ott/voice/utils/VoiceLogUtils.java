package com.lanvezo.ott.voice.utils;

import com.lanvezo.ott.utils.LogUtils;

/**
 * The voice module's log, through the app's log switch.
 */
public class VoiceLogUtils {
    public static void showLog(String tag, String msg) {
        LogUtils.showLog(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
