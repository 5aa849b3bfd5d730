package com.lanvezo.online.view;

import android.view.View;

/**
 * A range tab of the episode picker was selected (it took the focus when hasFocus).
 */
public interface OnTabSelectedListener {
    void onTabSelected(View tabView, boolean hasFocus, int selectPos);
}
