package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * The dark bands at the top and bottom edge behind the overlay texts; showUp shows the top one only.
 */
public interface IUpDownCoverView extends IViewBase {
    void showUp();
}
