package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;

/**
 * A ImageView that carries voice commands: saying one focuses and clicks it. Its voice is on while it is enabled.
 */
public class BestvImageView extends ImageView implements IVoiceViewListener {
    private VoiceRegBag mVoiceRegBag;

    public BestvImageView(Context context) {
        super(context);
    }

    public BestvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BestvImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
