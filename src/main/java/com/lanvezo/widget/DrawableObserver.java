package com.lanvezo.widget;

import android.graphics.drawable.Drawable;

public interface DrawableObserver {
    /** Called after the observed view changed what it shows; the drawable may be null. */
    void onDrawableChanged(Drawable drawable);
}
