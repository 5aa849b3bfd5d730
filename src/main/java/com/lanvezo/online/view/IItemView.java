package com.lanvezo.online.view;

import android.view.View;

/**
 * A cell of a detail row: its view, and the element of the row it shows.
 */
public interface IItemView {
    View get();

    void bindData(Object data);
}
