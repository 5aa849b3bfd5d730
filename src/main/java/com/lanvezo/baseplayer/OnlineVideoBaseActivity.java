package com.lanvezo.baseplayer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.widget.player.LoadingCircleView;

/**
 * Base of the video pages (detail, topic, history routing, multiscreen): tells subclasses about
 * the Home key and can cover the page with a full-screen loading view.
 */
public class OnlineVideoBaseActivity extends BesTVBaseActivity {
    private HomeKeyWatcher mHomeKeyWatcher;
    private View mFullScreenLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onDestroy() {
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    /** Called when the Home key leaves the page; pages that must save or notify override it. */
    protected void onHomeKeyPressed() {
    }

    /** Covers the whole page with a loading circle until the page finishes or changes its content. */
    protected void showFullScreenLoading() {
        if (mFullScreenLoading == null) {
            FrameLayout layer = new FrameLayout(this);
            layer.setBackgroundColor(Color.argb(204, 0, 0, 0));
            layer.setClickable(true);
            int size = (int) (96 * getResources().getDisplayMetrics().density);
            LoadingCircleView circle = new LoadingCircleView(this);
            layer.addView(circle, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            circle.show();
            addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenLoading = layer;
        }
        mFullScreenLoading.setVisibility(View.VISIBLE);
        mFullScreenLoading.bringToFront();
    }
}
