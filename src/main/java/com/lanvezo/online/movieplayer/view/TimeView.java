package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.online.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pause panel at the top: its children from top_container (the title line and the
 * time_text clock), the clock kept to the minute while shown.
 */
public class TimeView extends LinearLayout implements ITimeView {
    private static final long TICK = 30 * 1000;
    private IBaseControl mBaseControl;
    private TextView mClock;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateClock();
            postDelayed(this, TICK);
        }
    };

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mClock = (TextView) findViewById(R.id.time_text);
    }

    private void updateClock() {
        if (mClock != null) {
            mClock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        }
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
        removeCallbacks(mTick);
        mTick.run();
    }

    @Override
    public void hide() {
        removeCallbacks(mTick);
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
        removeCallbacks(mTick);
    }
}
