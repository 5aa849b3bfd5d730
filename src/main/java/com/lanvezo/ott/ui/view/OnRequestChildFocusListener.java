package com.lanvezo.ott.ui.view;

import android.view.View;

/**
 * Told when a child of a view group asks for focus.
 */
public interface OnRequestChildFocusListener {
    void onRequestChildFocus(View parent, View child, View focused);
}
