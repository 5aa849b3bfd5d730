package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Base64 and MD5 helpers.
 */
public class HashUtil {

    /**
     * Base64 (no line wraps) of the UTF-8 bytes; null gives "".
     */
    public static String getBase64(String src) {
        if (src == null) {
            return "";
        }
        return Base64.encodeToString(src.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Lower-case hex MD5 of a file's content, or "" when the file cannot be read.
     */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            byte[] md5 = digest.digest();
            return StringUtils.byteArrayToHexString(md5, 0, md5.length);
        } catch (Throwable e) {
            LogUtils.error("HashUtil", "getFileMD5 " + path + " failed: " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
