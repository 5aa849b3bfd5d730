package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * An overlay view with timed updates of its own; clearMessageTask drops the pending ones.
 */
public interface ITimeView extends IViewBase {
    void clearMessageTask();
}
