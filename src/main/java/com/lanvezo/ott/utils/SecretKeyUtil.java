package com.lanvezo.ott.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SHA-1 and symmetric encryption helpers for the API tester.
 */
public class SecretKeyUtil {

    /**
     * Lower-case hex SHA-1 of the UTF-8 text; "" for null.
     */
    public static String SHA1(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            return StringUtils.byteArrayToHexString(digest, 0, digest.length);
        } catch (Throwable e) {
            LogUtils.error("SecretKeyUtil", "SHA1 failed: " + e);
            return "";
        }
    }

    /**
     * Encrypts src with the given algorithm in ECB mode with PKCS5 padding. For "DESede" the key
     * is cut (or zero-padded) to 24 bytes. Null on failure.
     */
    public static byte[] crypt(byte[] key, byte[] src, String algorithm) {
        try {
            byte[] k = key;
            if ("DESede".equalsIgnoreCase(algorithm)) {
                k = Arrays.copyOf(key, 24);
            }
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, algorithm));
            return cipher.doFinal(src);
        } catch (Throwable e) {
            LogUtils.error("SecretKeyUtil", "crypt failed: " + e);
            return null;
        }
    }
}
