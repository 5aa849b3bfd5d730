/*
 * A horizontal status bar that lines up a user login indicator, a connectivity indicator and a
 * clock, centered vertically against the right edge and separated by transparent dividers. Both
 * constructors run the same setup.
 */
package com.lanvezo.ott.launcher.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.widget.ConnectivityStateView;
import com.lanvezo.widget.UserLoginStatusView;

public class StatusBarView extends LinearLayout {


    public StatusBarView(@NonNull Context context) {
        super(context);
        init();
    }


    public StatusBarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        setOrientation(HORIZONTAL);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_status_bar_transparent));
        // Dividers are drawn only between children, not before the first or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Left and right padding share one dimension, the top uses another, and the bottom is
        // zero.
        setPadding(getResources().getDimensionPixelSize(R.dimen.status_bar_left_right),
                getResources().getDimensionPixelSize(R.dimen.status_bar_top),
                getResources().getDimensionPixelSize(R.dimen.status_bar_left_right), 0);
        addItems();
    }


    private void addItems() {
        // The login and connectivity views are square, px42 on each side, while the time view
        // keeps default layout parameters. The order of the addView calls sets their left-to-right
        // order.
        int size = getResources().getDimensionPixelSize(R.dimen.px42);
        UserLoginStatusView userLoginStatusView = new UserLoginStatusView(getContext());
        userLoginStatusView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        addView(userLoginStatusView);
        ConnectivityStateView connectivityStateView = new ConnectivityStateView(getContext());
        connectivityStateView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        addView(connectivityStateView);
        TimeView timeView = new TimeView(getContext());
        addView(timeView);
    }
}
