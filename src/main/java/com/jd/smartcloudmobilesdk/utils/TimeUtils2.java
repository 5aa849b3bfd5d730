package com.jd.smartcloudmobilesdk.utils;

/**
 * Request timestamps: milliseconds since the epoch, as text.
 */
public final class TimeUtils2 {

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
