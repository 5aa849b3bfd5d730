package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;

/**
 * A LinearLayout that carries voice commands: saying one focuses and clicks it. Its voice is on while it is enabled.
 */
public class BestvLinearLayout extends LinearLayout implements IVoiceViewListener {
    private VoiceRegBag mVoiceRegBag;

    public BestvLinearLayout(Context context) {
        super(context);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        return mVoiceRegBag;
    }

    @Override
    public boolean isVoiceEnable() {
        return isEnabled();
    }
}
