/*
 * Contract for a floor view that binds floor data, exposes its View and forwards item click and
 * focus events.
 */
package com.lanvezo.widget.floor;

import android.view.View;

public interface FloorViewInterface<T> {
    void bindFloorBean(T floorBean);

    View getView();

    void setOnItemFocusListener(View.OnFocusChangeListener focusListener);

    void setOnItemClickListener(View.OnClickListener clickListener);

    void setRoundConner(boolean isRoundConner);
}
