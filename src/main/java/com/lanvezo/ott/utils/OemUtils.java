package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * OEM switches read from the local config: the target OEM code and the bits of the target OEM
 * flag (0x1 operator open needed, 0x2 operator login needed, 0x20 inside-lite mode; 0x10 is the
 * auto-authen bit read by OttContext).
 */
public class OemUtils {
    private static final long FLAG_OPER_OPEN = 0x1;
    private static final long FLAG_OPER_LOGIN = 0x2;
    private static final long FLAG_INSIDE_LITE = 0x20;

    private static long getTargetOEMFlag() {
        try {
            return ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag();
        } catch (Throwable e) {
            LogUtils.error("OemUtils", "getTargetOEMFlag failed: " + e);
            return 0;
        }
    }

    private static String getTargetOEM() {
        try {
            return ConfigProxy.getInstance().getTargetOEM();
        } catch (Throwable e) {
            LogUtils.error("OemUtils", "getTargetOEM failed: " + e);
            return null;
        }
    }

    /**
     * The Jiangsu Mobile CP builds (target OEM starting with "JSYD").
     */
    public static boolean isJsydCP() {
        String oem = getTargetOEM();
        return oem != null && oem.toUpperCase().startsWith("JSYD");
    }

    public static boolean isNeedOperOpen() {
        return (getTargetOEMFlag() & FLAG_OPER_OPEN) != 0;
    }

    public static boolean isNeedOperLogin() {
        return (getTargetOEMFlag() & FLAG_OPER_LOGIN) != 0;
    }

    public static boolean isFullMode() {
        try {
            return ConfigProxy.getInstance().isFullMode();
        } catch (Throwable e) {
            LogUtils.error("OemUtils", "isFullMode failed: " + e);
            return false;
        }
    }

    public static boolean isInsideLite() {
        return (getTargetOEMFlag() & FLAG_INSIDE_LITE) != 0;
    }
}
