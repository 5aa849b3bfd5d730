package com.lanvezo.ott.launcher;

import android.content.Context;

/**
 * The launcher module's hold on the application context, set by LauncherApplication.init.
 */
public class LauncherApplicationInitProxy {
    private static final LauncherApplicationInitProxy INSTANCE = new LauncherApplicationInitProxy();
    private Context mContext;

    private LauncherApplicationInitProxy() {
    }

    public static LauncherApplicationInitProxy getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    void release() {
        mContext = null;
    }

    public Context getContext() {
        return mContext;
    }
}
