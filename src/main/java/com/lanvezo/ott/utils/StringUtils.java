package com.lanvezo.ott.utils;

/**
 * Small string helpers. Whitespace-only text counts as null.
 */
public class StringUtils {

    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * Never returns null.
     */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Blank or non-numeric text gives 0.
     */
    public static int stringToInt(String str) {
        if (isNull(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            LogUtils.warn("StringUtils", "stringToInt: not a number " + str);
            return 0;
        }
    }

    /**
     * Lower-case hex of len bytes from offset.
     */
    public static String byteArrayToHexString(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len && i < bytes.length; i++) {
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return sb.toString();
    }
}
