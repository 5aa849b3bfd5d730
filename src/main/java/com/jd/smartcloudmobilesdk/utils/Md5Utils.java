package com.jd.smartcloudmobilesdk.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8), as lower-case hex.
 */
public final class Md5Utils {

    public static String md5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            return ByteEncodingUtils.encode(digest).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
