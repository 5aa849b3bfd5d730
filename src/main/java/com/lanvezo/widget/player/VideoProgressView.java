package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.smart.R;

import java.util.Locale;

/**
 * The player's progress bar: content name, play state, position and time "cur / total". Times are
 * msec.
 */
public class VideoProgressView extends LinearLayout {
    private TextView mTitle;
    private TextView mState;
    private TextView mTime;
    private ProgressBar mBar;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.player_progress_view, this, true);
        mTitle = (TextView) findViewById(R.id.player_progress_title);
        mState = (TextView) findViewById(R.id.player_progress_state);
        mTime = (TextView) findViewById(R.id.player_progress_time);
        mBar = (ProgressBar) findViewById(R.id.player_progress_bar);
    }

    public void setContentName(String name) {
        mTitle.setText(name == null ? "" : name);
    }

    public void play(int crtTimeMsec, int totalTimeMsec) {
        update(R.string.player_state_play, crtTimeMsec, totalTimeMsec);
    }

    public void pause(int crtTimeMsec, int totalTimeMsec) {
        update(R.string.player_state_pause, crtTimeMsec, totalTimeMsec);
    }

    public void seek(int crtTimeMsec, int totalTimeMsec, boolean isForward) {
        update(isForward ? R.string.player_state_forward : R.string.player_state_backward, crtTimeMsec, totalTimeMsec);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void update(int stateRes, int crtTimeMsec, int totalTimeMsec) {
        mState.setText(stateRes);
        mBar.setProgress(totalTimeMsec > 0 ? (int) (1000L * crtTimeMsec / totalTimeMsec) : 0);
        mTime.setText(format(crtTimeMsec) + " / " + format(totalTimeMsec));
        setVisibility(View.VISIBLE);
    }

    private static String format(int msec) {
        int sec = Math.max(0, msec / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }
}
