package com.lanvezo.ott.voice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

import java.util.List;

/**
 * Makes the voice scene of each activity (the Xiri one) and tells whether this app has the main launcher the
 * voice "home" command goes to.
 */
public enum VoiceSceneBuilder {
    INSTANCE;

    static final String ACTION_MAIN_LAUNCHER = "bestv.ott.action.launcher.gw";

    /** A new scene: each activity has its own. */
    public VoiceScene getVoiceInstancs() {
        return new XunfeiVoiceScene();
    }

    /** True when an activity of this app answers the main launcher action. */
    public boolean isSupportBesTVMainLauncher() {
        Context context = VoiceTagRepository.getInstance().getContext();
        if (context == null) {
            return false;
        }
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(new Intent(ACTION_MAIN_LAUNCHER), 0);
        for (ResolveInfo info : found) {
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
