package com.lanvezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Leanback's vertical grid, placed in layouts by this name.
 */
public class VerticalGridView extends android.support.v17.leanback.widget.VerticalGridView {

    public VerticalGridView(Context context) {
        super(context);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
