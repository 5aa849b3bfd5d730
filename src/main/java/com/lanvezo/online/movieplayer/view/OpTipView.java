package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * The key-help tip (text set in top_container); it hides itself after a few seconds.
 */
public class OpTipView extends TextView implements ITimeView {
    private static final long SHOW_TIME = 5000;
    private IBaseControl mBaseControl;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public OpTipView(Context context) {
        super(context);
    }

    public OpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ITimeView getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, SHOW_TIME);
    }

    @Override
    public void hide() {
        removeCallbacks(mHideTask);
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

    @Override
    public void clearMessageTask() {
        removeCallbacks(mHideTask);
    }
}
