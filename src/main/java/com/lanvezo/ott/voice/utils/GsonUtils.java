package com.lanvezo.ott.voice.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the voice module writes its JSON with (words are kept as written, not HTML-escaped).
 */
public class GsonUtils {
    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
