package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * The player's title line.
 */
public interface IMovieTitleView extends IViewBase {
}
