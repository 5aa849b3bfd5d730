package com.lanvezo.ott.multiscreen.view;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * The multiscreen player as the control its overlay views talk to.
 */
public interface IMovieControl extends IBaseControl {
}
