package com.lanvezo.online.movieplayer.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * The pause ad: a picture with a close button.
 */
public interface IAdView extends IViewBase {
    void setCloseBtnClickListener(View.OnClickListener listener);

    void setAdPic(Drawable picture);
}
