package com.lanvezo.ott.multiscreen.utils;

public class StringUtils {

    /**
     * The trimmed url when it is an http(s) or file url, otherwise "" (no image).
     */
    public static String getValidImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")) {
            return trimmed;
        }
        return "";
    }
}
