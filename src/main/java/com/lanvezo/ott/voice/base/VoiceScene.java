package com.lanvezo.ott.voice.base;

import android.app.Activity;
import android.app.Dialog;

import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;

/**
 * One voice scene per activity. The base activity calls init in onCreate, then onStart/onStop with its own
 * lifecycle; a concrete scene talks to the voice host between onStart and onStop.
 */
public abstract class VoiceScene {

    /** Called once, in the activity's onCreate. The activity supplies its personal tags through the owner. */
    public void init(Activity source, IVoiceRegisterPersonalTag personalTagOwner) {
    }

    /** The activity became visible. */
    public void onStart() {
    }

    /** The activity is no longer visible. */
    public void onStop() {
    }

    /** While this dialog is showing, the scene collects the dialog's views instead of the activity's. */
    public abstract void setVoiceDialog(Dialog voiceDialog);
}
