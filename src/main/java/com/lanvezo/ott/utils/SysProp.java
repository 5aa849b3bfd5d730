package com.lanvezo.ott.utils;

import java.lang.reflect.Method;

/**
 * Reads and writes system properties through android.os.SystemProperties (a hidden API; writing
 * needs the system uid, e.g. for "ctl.start").
 */
public class SysProp {

    /**
     * Returns false when the platform refuses the write.
     */
    public static boolean set(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("set", String.class, String.class);
            m.invoke(null, key, value);
            return true;
        } catch (Throwable e) {
            LogUtils.error("SysProp", "set " + key + "=" + value + " failed: " + e);
            return false;
        }
    }
}
