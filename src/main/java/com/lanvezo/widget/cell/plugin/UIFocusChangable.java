package com.lanvezo.widget.cell.plugin;

/**
 * A view that draws differently while its cell has focus.
 */
public interface UIFocusChangable {
    void onFocusChanged(boolean focused);
}
