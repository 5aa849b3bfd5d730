package com.lanvezo.widget.utils;

import java.util.Locale;

/**
 * Time texts for the player.
 */
public class TimeFormatUtils {

    /** "HH:mm:ss" of a time in milliseconds; negative times count as 0. */
    public static String msecToHMS(int msec) {
        int totalSec = Math.max(0, msec) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSec / 3600, totalSec / 60 % 60, totalSec % 60);
    }

    /** "current/total" as "HH:mm:ss/HH:mm:ss", both in milliseconds. */
    public static String msecToHMSStr(int currentMsec, int totalMsec) {
        return msecToHMS(currentMsec) + "/" + msecToHMS(totalMsec);
    }
}
