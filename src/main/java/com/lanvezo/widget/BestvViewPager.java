/*
 * A support ViewPager whose executeKeyEvent always returns false, so key presses that reach the
 * pager are never turned into page changes by its own key handling.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class BestvViewPager extends ViewPager {

    public BestvViewPager(@NonNull Context context) {
        super(context);
    }

    public BestvViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        return false;
    }
}
