/*
 * Hashes hex-encoded input with SHA-256 and returns the digest as 64 uppercase hex characters;
 * sha256 is an alias.
 */
package com.jd.smartcloudmobilesdk.utils;

import java.security.MessageDigest;

/**
 * SHA256算法工具类
 */
public final class Sha256Utils {

    /**
     * SHA-256编码
     */
    public static String sha256(String src) {
        return sha256Hex(src);
    }

    public static String sha256Hex(String src) {
        String sha256Hex = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Input is hex-decoded first, so "00" hashes one zero byte, not two '0' characters;
            // any failure leaves "" as the result.
            digest.update(ByteEncodingUtils.fromHexString(src));
            byte[] byteArray = digest.digest();
            sha256Hex = ByteEncodingUtils.toHexString(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha256Hex;
    }
}
