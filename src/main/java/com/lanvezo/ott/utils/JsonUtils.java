package com.lanvezo.ott.utils;

import com.google.gson.Gson;

/**
 * Gson conversions that give null instead of throwing.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T ObjFromJson(String json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Throwable e) {
            LogUtils.error("JsonUtils", "ObjFromJson " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    public static String ObjToJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return GSON.toJson(obj);
        } catch (Throwable e) {
            LogUtils.error("JsonUtils", "ObjToJson failed: " + e);
            return null;
        }
    }
}
