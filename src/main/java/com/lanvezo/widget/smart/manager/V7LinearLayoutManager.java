package com.lanvezo.widget.smart.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The support library's LinearLayoutManager, for the TvRecyclerView lists of the menus.
 */
public class V7LinearLayoutManager extends LinearLayoutManager {

    public V7LinearLayoutManager(Context context) {
        super(context);
    }

    public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
