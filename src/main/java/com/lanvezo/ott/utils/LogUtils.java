package com.lanvezo.ott.utils;

import android.util.Log;

/**
 * The app's log front: messages are formatted with their arguments (String.format when there are any) and go to
 * android.util.Log. The log switch turns all logging off; the debug switch lets debug messages through, which
 * otherwise only pass when the priority allows them.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "ott";

    public enum Priority {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int level;

        Priority(int level) {
            this.level = level;
        }
    }

    private static volatile boolean logSwitch = true;
    private static volatile boolean debugSwitch = false;
    private static volatile Priority priority = Priority.DEBUG;

    public static void setLogSwitch(boolean log, boolean debug) {
        logSwitch = log;
        debugSwitch = debug;
    }

    public static void setPriority(Priority p) {
        priority = p;
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (debugSwitch || priority.level <= Log.DEBUG) print(Log.DEBUG, tag, msg, args);
    }

    public static void showLog(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    private static void print(int level, String tag, String msg, Object... args) {
        if (!logSwitch || level < priority.level && level != Log.DEBUG) return;
        Throwable thrown = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            thrown = (Throwable) args[args.length - 1];
        }
        String text = String.valueOf(msg);
        if (args != null && args.length > (thrown == null ? 0 : 1)) {
            try {
                text = String.format(text, args);
            } catch (RuntimeException ignored) {
                // a message that carries a '%' of its own is logged as it is
            }
        }
        if (thrown != null) text += '\n' + Log.getStackTraceString(thrown);
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
    }
}
