package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The launcher's name for the TV RecyclerView of com.lanvezo.widget (border listener, centred
 * selection, default focus).
 */
public class TvRecyclerView extends com.lanvezo.widget.TvRecyclerView {

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
