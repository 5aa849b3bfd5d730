package com.lanvezo.ott.voice;

import android.content.Context;

import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * Settings of the Xiri voice host the app works with.
 */
public class XunfeiManager {
    private static final XunfeiManager INSTANCE = new XunfeiManager();

    private XunfeiManager() {
    }

    public static XunfeiManager getInstance() {
        return INSTANCE;
    }

    /** Whether the app registers the "home" command itself (setting voice_support_home_key). */
    public boolean supportHomeKey() {
        Context context = VoiceTagRepository.getInstance().getContext();
        return context != null && context.getResources().getBoolean(R.bool.voice_support_home_key);
    }
}
