package com.lanvezo.baseplayer.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The player module's shared HTTP client.
 */
public class OkHttpUtils {
    private static volatile OkHttpClient sClient;

    private OkHttpUtils() {
    }

    public static OkHttpClient getInstance() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
