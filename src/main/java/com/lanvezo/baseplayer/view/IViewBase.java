package com.lanvezo.baseplayer.view;

import android.view.View;

/**
 * A layer of the player's screen (top or bottom container, tips): its view, its own interface,
 * visibility, and the player control it acts on.
 */
public interface IViewBase {
    View getView();

    IViewBase getInterface();

    void show();

    void hide();

    boolean isShow();

    void setIBaseControl(IBaseControl ctrl);
}
