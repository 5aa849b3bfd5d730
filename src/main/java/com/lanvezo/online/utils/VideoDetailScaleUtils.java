package com.lanvezo.online.utils;

import android.view.View;

/**
 * Focus scaling of the detail page's cells: a focused cell is drawn a little larger, at once.
 */
public class VideoDetailScaleUtils {
    private static final float FOCUS_SCALE = 1.1f;

    public static void scaleImmediately(View view, boolean hasFocus) {
        if (view == null) {
            return;
        }
        float scale = hasFocus ? FOCUS_SCALE : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
