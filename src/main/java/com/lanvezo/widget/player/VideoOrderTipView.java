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
 * Tells how long the free preview lasts, with an "Order" button that takes the focus; clicking it
 * asks the callback to order. It hides itself after a while.
 */
public class VideoOrderTipView extends LinearLayout {
    private static final long AUTO_HIDE_MSEC = 10000;

    private TextView mText;
    private TextView mOrderButton;
    private Callback mCallback;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoOrderTipView(Context context) {
        this(context, null);
    }

    public VideoOrderTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOrderTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.player_order_tip_view, this, true);
        mText = (TextView) findViewById(R.id.player_order_tip_text);
        mOrderButton = (TextView) findViewById(R.id.player_order_tip_button);
        mOrderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mCallback != null) {
                    mCallback.doOrder();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void show(int minutes) {
        mText.setText(getResources().getString(R.string.player_order_tip, minutes));
        setVisibility(View.VISIBLE);
        mOrderButton.requestFocus();
        removeCallbacks(mAutoHide);
        postDelayed(mAutoHide, AUTO_HIDE_MSEC);
    }

    public void hide() {
        removeCallbacks(mAutoHide);
        if (mOrderButton.hasFocus()) {
            mOrderButton.clearFocus();
        }
        setVisibility(View.GONE);
    }

    public interface Callback {
        void doOrder();
    }
}
