package com.lanvezo.ott.ui.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Image effects of the app's gray (mourning) mode.
 */
public class CustomGlideExtension {
    private static ColorFilter sGrayFilter;

    /** A filter that drops all colour saturation. */
    public static synchronized ColorFilter getGrayColorFilter() {
        if (sGrayFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            sGrayFilter = new ColorMatrixColorFilter(matrix);
        }
        return sGrayFilter;
    }
}
