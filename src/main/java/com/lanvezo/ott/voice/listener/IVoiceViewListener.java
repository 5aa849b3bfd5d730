package com.lanvezo.ott.voice.listener;

import com.lanvezo.ott.voice.base.VoiceRegBag;

/**
 * A view that carries its own voice commands. A view whose voice is off hides its whole subtree from the
 * voice query.
 */
public interface IVoiceViewListener {
    boolean isVoiceEnable();

    VoiceRegBag getVoiceRegBag();
}
