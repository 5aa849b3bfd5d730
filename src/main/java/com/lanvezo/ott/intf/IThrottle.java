package com.lanvezo.ott.intf;

import android.app.Activity;

/**
 * The idle-play limit ("throttle"): after a page's interval without any key, playback stops and a
 * countdown leads to the screen saver. Provided at router path "/service/throttle".
 */
public interface IThrottle {
    void onActivityCreate();

    void onActivityRestart();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityNewIntent();

    void onUserInteraction();

    void setCallback(ThrottleCallback callback);

    interface ThrottleCallback {
        Activity getAttach();

        boolean canShowDialog();

        void stopPlay();

        void resumePlay();

        /** Minutes without interaction before the limit applies. */
        int getThrottleIntervalMin();
    }
}
