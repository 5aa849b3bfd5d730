package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.smart.R;

/**
 * The "now playing" tip: channel, program title and a live tag. showAutoHide() hides it again
 * after a few seconds and then tells the callback.
 */
public class VideoContentTipView extends LinearLayout {
    private static final long AUTO_HIDE_MSEC = 5000;

    private TextView mLive;
    private TextView mChannel;
    private TextView mTitle;
    private Callback mCallback;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            hideImmediately();
            if (mCallback != null) {
                mCallback.onContentTipViewAutoHide();
            }
        }
    };

    public VideoContentTipView(Context context) {
        this(context, null);
    }

    public VideoContentTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoContentTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.player_content_tip_view, this, true);
        mLive = (TextView) findViewById(R.id.player_tip_live);
        mChannel = (TextView) findViewById(R.id.player_tip_channel);
        mTitle = (TextView) findViewById(R.id.player_tip_title);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setContentName(String channelName, String title, boolean isLive) {
        mChannel.setText(channelName == null ? "" : channelName);
        mTitle.setText(title == null ? "" : title);
        mLive.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    public void showAutoHide() {
        removeCallbacks(mAutoHide);
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        postDelayed(mAutoHide, AUTO_HIDE_MSEC);
    }

    /** Fades out; the auto-hide callback is not called. */
    public void hide() {
        removeCallbacks(mAutoHide);
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                setAlpha(1f);
            }
        }).start();
    }

    public void hideImmediately() {
        removeCallbacks(mAutoHide);
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.GONE);
    }

    public interface Callback {
        void onContentTipViewAutoHide();
    }
}
