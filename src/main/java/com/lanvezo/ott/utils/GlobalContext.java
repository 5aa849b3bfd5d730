package com.lanvezo.ott.utils;

import android.content.Context;

/**
 * Process-wide holder of the application context and of the shared timer thread.
 */
public class GlobalContext {
    private static final GlobalContext INSTANCE = new GlobalContext();

    private Context mContext;
    private TimerThread mTimerThread;

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * One timer thread is shared by the app; its task slots are numbered by the callers.
     */
    public synchronized TimerThread getTimerThread() {
        if (mTimerThread == null) {
            mTimerThread = new TimerThread();
        }
        return mTimerThread;
    }
}
