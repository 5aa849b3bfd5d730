package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * The "next episode" tip: a count-down in seconds, or a ready text.
 */
public interface INextEpisodeTipView extends IViewBase {
    void setTipText(int seconds);

    void setTipText(String tip);
}
