package com.obretro.video.library.utils;

import android.os.Looper;

/**
 * Crash catcher of the ad layer: while installed, an exception no thread catches goes to the handler instead
 * of ending the app; uninstall puts the previous default handler back. One on the main thread has already
 * ended its message loop, so it goes on to the previous handler, which ends the app instead of leaving it frozen.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static boolean sInstalled = false;
    private static Thread.UncaughtExceptionHandler sPrevious;

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler exceptionHandler) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (t == Looper.getMainLooper().getThread() && sPrevious != null) {
                    sPrevious.uncaughtException(t, e);
                    return;
                }
                if (exceptionHandler != null) {
                    exceptionHandler.handlerException(t, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!sInstalled) {
            return;
        }
        sInstalled = false;
        Thread.setDefaultUncaughtExceptionHandler(sPrevious);
        sPrevious = null;
    }
}
