package com.lanvezo.ott.launcher.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep it alive. Messages that arrive after it
 * is collected are logged and dropped.
 */
@SuppressLint("HandlerLeak")
public final class MarketingHandler extends Handler {
    private WeakReference<Activity> mTargetActivity;

    public MarketingHandler(Activity pTargetActivity) {
        mTargetActivity = new WeakReference<>(pTargetActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mTargetActivity == null) {
            LogUtils.error("Market:MarketingHandler",
                    ">> @ handleMessage, mTargetActivity is null !!");
            return;
        }

        // Assumes the activity is a Launcher. Any other Activity makes this cast throw
        // ClassCastException.
        Launcher target = (Launcher) mTargetActivity.get();
        if (target == null) {
            LogUtils.error("Market:MarketingHandler",
                    ">> @ handleMessage, target is null !!");
            return;
        }

        switch (msg.what) {
            // load marketing data
            case 1:
                target.getMarketingData();
                break;

            // show the marketing dialog
            case 2:
                target.showEnterLauncherMarketDialog();
                break;

            default:
                break;
        }
    }
}
