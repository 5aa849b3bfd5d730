package com.lanvezo.widget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables for focusable items.
 */
public class SelectorUtils {

    /** The focused drawable while focused, selected or pressed; the normal one otherwise. */
    public static Drawable newSelector(Context context, Drawable normal, Drawable focused) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{android.R.attr.state_selected}, focused);
        drawable.addState(new int[]{android.R.attr.state_pressed}, focused);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
