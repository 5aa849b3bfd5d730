/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte; encode
 * and decode are aliases for the two directions.
 */
package com.jd.smartcloudmobilesdk.utils;

import android.text.TextUtils;

/**
 * 字节数组与各种编码之间的转换
 */
public final class ByteEncodingUtils {

    /**
     * byte[] 转为十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes to 0x80..0xFF, and single digits are
                // zero-padded, so 0x0A gives "0A".
                String temp = Integer.toHexString(0xFF & bytes[i]);
                if (temp.length() < 2) {
                    sb.append(0);
                }
                sb.append(temp.toUpperCase());
            }
        }
        return sb.toString();
    }

    public static String encode(byte[] bytes) {
        return toHexString(bytes);
    }

    public static byte[] decode(String hexEncoded) {
        return fromHexString(hexEncoded);
    }

    /**
     * 十六进制字符串 转为 byte[]
     */
    public static byte[] fromHexString(String hexEncoded) {
        if (TextUtils.isEmpty(hexEncoded)) {
            return null;
        }
        String chars = "0123456789ABCDEF";
        // A trailing odd character is ignored, so "ABC" yields the single byte 0xAB; empty or null
        // input returns null.
        byte[] bytes = new byte[(hexEncoded.length() / 2)];
        char[] hexChars = hexEncoded.toUpperCase().toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            // Even index gives the upper nibble, odd index the lower.
            bytes[i] = (byte) ((((byte) chars.indexOf(hexChars[i * 2])) << 4) | ((byte) chars.indexOf(hexChars[(i * 2) + 1])));
        }
        return bytes;
    }
}
