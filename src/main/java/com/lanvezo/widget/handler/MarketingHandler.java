package com.lanvezo.widget.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Holds its MarketingInterface (the launcher activity) weakly so queued messages do not keep it
 * alive. Messages that arrive after it is collected are logged and dropped.
 */
@SuppressLint("HandlerLeak")
public final class MarketingHandler extends Handler {
    private WeakReference<MarketingInterface> mTargetActivity;

    public MarketingHandler(MarketingInterface pTargetActivity) {
        mTargetActivity = new WeakReference<>(pTargetActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mTargetActivity == null) {
            LogUtils.error("Market:MarketingHandler",
                    ">> @ handleMessage, mTargetActivity is null !!");
            return;
        }

        MarketingInterface target = mTargetActivity.get();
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

    /**
     * What 1 loads the marketing rules, what 2 shows the enter dialog.
     */
    public interface MarketingInterface {
        void getMarketingData();

        void showEnterLauncherMarketDialog();
    }
}
