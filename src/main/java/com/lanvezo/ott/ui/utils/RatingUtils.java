package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Programme ratings: a number above 0 and at most 10, e.g. "8.5".
 */
public class RatingUtils {

    public static boolean isLegalRating(String rating) {
        if (TextUtils.isEmpty(rating)) {
            return false;
        }
        try {
            float value = Float.parseFloat(rating.trim());
            return value > 0f && value <= 10f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shows a legal rating in the view and hides the view otherwise.
     */
    public static void setRating(TextView view, String rating) {
        if (view == null) {
            return;
        }
        if (isLegalRating(rating)) {
            view.setText(rating.trim());
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
