package com.lanvezo.ott.voice.base;

import android.content.Intent;

/**
 * Runs a command of a tag. hitKey is the command key the voice host heard; null means "not mine".
 */
public interface OnVoiceExecute {
    VoiceExecuteResult onVoice(String hitKey, Intent intent);
}
