/*
 * Declares what a player overlay container must offer: a next-episode tip, back-key and
 * up/down-key hints, a pause view with a pause ad, episode counts and a title. Most overlays come
 * as show/hide pairs, and some have an isShow query for their current state.
 */
package com.lanvezo.online.movieplayer.view;

import android.graphics.drawable.Drawable;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.obretro.video.library.view.VideoItemFrameLayout;

public interface ITopContainer extends IViewBase {
    /**
     * One overload takes a numeric countdown and the other takes ready-made tip text.
     */
    public void showNextTipView(int downCount);
    public void showNextTipView(String downCounttip);
    public void hideNextTipView();
    public void showBackKeyView();
    public void showUpDownKeyView();
    public void hideUpDownKeyView();
    public VideoItemFrameLayout getSltAdView();
    public void hideBackKeyView();
    public void setTotalEpisode(ItemDetail itemDetail);
    public void setCrtEpisode(int crtEpisode);
    public boolean isShowBackKeyView();
    public boolean isShowUpDownKeyView();
    public void clearMessageTask();
    public void showOpTipView();
    public void setAd(Drawable ad);
    public void showPauseADView();
    public void showPauseView();
    public void hidePauseView();
    public boolean isShowPauseView();
    public void setMovieTitle(String title);
}
