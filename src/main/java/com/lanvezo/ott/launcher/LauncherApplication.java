package com.lanvezo.ott.launcher;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Start and stop of the launcher module, run in the app's default process.
 */
public class LauncherApplication {
    private static final LauncherApplication INSTANCE = new LauncherApplication();

    private LauncherApplication() {
    }

    public static LauncherApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        LogUtils.debug("LauncherApplication", "init");
        LauncherApplicationInitProxy.getInstance().init(context);
    }

    public void stop(Context context) {
        LogUtils.debug("LauncherApplication", "stop");
        LauncherApplicationInitProxy.getInstance().release();
    }
}
