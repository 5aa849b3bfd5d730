package com.lanvezo.ott.intf;

import android.app.Activity;

/**
 * The idle screen saver. Pages that allow it report when they show and hide and each user
 * interaction; a page may hold it off while it plays.
 */
public interface IScreenSaver {
    void onActivityShow(Activity activity);

    void onActivityHide(Activity activity);

    void onUserInteraction();

    void pauseOnThisPage();

    void unpauseOnThisPage();
}
