package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;

/**
 * The "next episode" tip near the end of an episode.
 */
public class NextEpisodeTipView extends TextView implements INextEpisodeTipView {
    private IBaseControl mBaseControl;

    public NextEpisodeTipView(Context context) {
        super(context);
    }

    public NextEpisodeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTipText(int seconds) {
        setText(getResources().getString(R.string.player_next_episode_tip, seconds));
    }

    @Override
    public void setTipText(String tip) {
        setText(tip);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public INextEpisodeTipView getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mBaseControl = ctrl;
    }
}
