package com.lanvezo.ott.guide.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

/**
 * First state: gives the gateway context and the auth proxy their context (AuthenProxy.init
 * registers its login receiver and profile observer, so this runs on the main thread). Success
 * is reported on a later turn of the main loop, so the screen shows the step.
 */
public class InitState extends GuideState {

    public InitState() {
        super(GuideStateConstant.INIT);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Context ct = GuideApplicationProxy.INSTANCE.getContext();
        OttContext.getInstance().init(ct);
        AuthenProxy.getInstance().init(ct);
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
