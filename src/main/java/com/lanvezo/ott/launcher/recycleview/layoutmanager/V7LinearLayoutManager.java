package com.lanvezo.ott.launcher.recycleview.layoutmanager;

import android.content.Context;

/**
 * The launcher's name for com.lanvezo.widget's V7LinearLayoutManager.
 */
public class V7LinearLayoutManager extends com.lanvezo.widget.smart.manager.V7LinearLayoutManager {

    public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
