package com.lanvezo.ott.voice.base;

import android.content.Context;

import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * What running a voice command did, and the text said back to the user.
 */
public class VoiceExecuteResult {
    private boolean mExecuted = false;
    private String mFeedback;

    private VoiceExecuteResult() {
    }

    public static VoiceExecuteResult create() {
        return new VoiceExecuteResult();
    }

    public void setExecuted(boolean executed) {
        mExecuted = executed;
    }

    public boolean isExecuted() {
        return mExecuted;
    }

    public void setFeedback(String feedback) {
        mFeedback = feedback;
    }

    /** The feedback text from a string resource, read with the voice module's context. */
    public void setFeedback(int resId) {
        Context context = VoiceTagRepository.getInstance().getContext();
        mFeedback = context == null ? null : context.getString(resId);
    }

    public String getFeedback() {
        return mFeedback;
    }

    @Override
    public String toString() {
        return "VoiceExecuteResult{executed=" + mExecuted + ", feedback=" + mFeedback + "}";
    }
}
