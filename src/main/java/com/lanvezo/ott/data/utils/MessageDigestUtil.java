package com.lanvezo.ott.data.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digests as lower-case hex text. */
public class MessageDigestUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits ("" for null). */
    public static String getMd5Str(String text) {
        if (text == null) {
            return "";
        }
        return getMd5Str(text.getBytes(UTF8));
    }

    public static String getMd5Str(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
