package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.widget.view.VerticalGridView;

/**
 * A vertical list for the D-pad (leanback grid): the focused row is kept in view and focus moves
 * row by row.
 */
public class TvVerticalGridView extends VerticalGridView {

    public TvVerticalGridView(Context context) {
        super(context);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
