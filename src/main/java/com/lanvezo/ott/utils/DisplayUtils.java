package com.lanvezo.ott.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen and window sizes in pixels. A null context falls back to the app context.
 */
public class DisplayUtils {

    private static DisplayMetrics getMetrics(Context context, boolean real) {
        if (context == null) {
            context = GlobalContext.getInstance().getContext();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return metrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            if (real) {
                wm.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * Full physical screen width.
     */
    public static int getScreenWidth(Context context) {
        return getMetrics(context, true).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context, true).heightPixels;
    }

    /**
     * Width of the area apps draw in (without system bars).
     */
    public static int getWindowWidth(Context context) {
        return getMetrics(context, false).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getMetrics(context, false).heightPixels;
    }
}
