package com.lanvezo.ott.voice.listener;

import com.lanvezo.ott.voice.base.VoiceTag;

/**
 * An activity's own voice commands, asked for on every voice query (null: none).
 */
public interface IVoiceRegisterPersonalTag {
    VoiceTag onRegisterPersonalTags();
}
