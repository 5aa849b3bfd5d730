/* Stand-in for the crash log handler com.fun.crash (not served): logs an uncaught exception, then hands it on. */
package com.fun.crash;

import android.content.Context;
import android.util.Log;

public class HandlerCrash implements Thread.UncaughtExceptionHandler {
    private static final HandlerCrash INSTANCE = new HandlerCrash();
    private Thread.UncaughtExceptionHandler previous;

    public static HandlerCrash getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("HandlerCrash", "uncaught in " + thread.getName(), e);
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
