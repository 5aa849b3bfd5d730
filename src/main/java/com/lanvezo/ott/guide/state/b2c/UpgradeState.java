package com.lanvezo.ott.guide.state.b2c;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;

/**
 * The system-loading step after login. The upgrades themselves run in the upgrade services
 * started once the guide is done (LoadingFragment.ottStarted), so this step only lets the screen
 * show it and passes on a later turn of the main loop.
 */
public class UpgradeState extends GuideState {

    public UpgradeState() {
        super(GuideStateConstant.UPGRADE);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onWorkSuccess();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
