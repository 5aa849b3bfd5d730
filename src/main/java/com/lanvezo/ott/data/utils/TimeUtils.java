package com.lanvezo.ott.data.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time text conversions. */
public class TimeUtils {

    /**
     * time (in fromFormat) written in toFormat, e.g. "20240102030405" from "yyyyMMddHHmmss" to
     * "yyyy-MM-dd HH:mm:ss" gives "2024-01-02 03:04:05". Text that does not parse comes back as it
     * is ("" for null).
     */
    public static String convertTimeFormat(String time, String fromFormat, String toFormat) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromFormat, Locale.US);
            from.setLenient(false);
            return new SimpleDateFormat(toFormat, Locale.US).format(from.parse(time));
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
    }
}
