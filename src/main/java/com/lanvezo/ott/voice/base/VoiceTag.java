package com.lanvezo.ott.voice.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * A set of voice commands (a VoiceRegBag) and what runs them: the executer when one is set, otherwise the view
 * the tag belongs to is focused and clicked, as a key press on it would.
 */
public class VoiceTag {
    private final VoiceRegBag mVoiceRegBag;
    private final View mView;
    private final String mName;
    private OnVoiceExecute mVoiceExecuter;

    /**
     * @param voiceRegBag the commands
     * @param view        the on-screen view the commands act on, or null for a tag with no view
     * @param name        a name telling tags with the same commands apart (may be empty or null)
     */
    public VoiceTag(VoiceRegBag voiceRegBag, View view, String name) {
        mVoiceRegBag = voiceRegBag;
        mView = view;
        mName = name;
    }

    public void setVoiceExecuter(OnVoiceExecute voiceExecuter) {
        mVoiceExecuter = voiceExecuter;
    }

    /** A tag takes part while it has commands and its view, if any, is enabled. */
    public boolean isEnable() {
        return mVoiceRegBag != null && (mView == null || mView.isEnabled());
    }

    public VoiceRegBag query() {
        return mVoiceRegBag;
    }

    /** Never null: a command nobody ran gives a result that is not executed. */
    public VoiceExecuteResult execute(String hitKey, Intent intent) {
        VoiceExecuteResult result = null;
        if (mVoiceExecuter != null) {
            result = mVoiceExecuter.onVoice(hitKey, intent);
        } else if (mView != null) {
            result = VoiceExecuteResult.create();
            boolean focused = mView.requestFocus();
            boolean clicked = mView.performClick();
            result.setExecuted(focused || clicked);
            if (result.isExecuted()) {
                result.setFeedback(hitKey);
            }
        }
        return result != null ? result : VoiceExecuteResult.create();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VoiceTag)) {
            return false;
        }
        VoiceTag other = (VoiceTag) o;
        return mView == other.mView && TextUtils.equals(mName, other.mName)
                && (mVoiceRegBag == null ? other.mVoiceRegBag == null : mVoiceRegBag.equals(other.mVoiceRegBag));
    }

    @Override
    public int hashCode() {
        int hash = mView == null ? 0 : System.identityHashCode(mView);
        hash = hash * 31 + (mName == null ? 0 : mName.hashCode());
        return hash * 31 + (mVoiceRegBag == null ? 0 : mVoiceRegBag.hashCode());
    }
}
