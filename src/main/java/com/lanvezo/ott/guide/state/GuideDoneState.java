package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

/**
 * Last state: reports the guide finished (no state follows it).
 */
public class GuideDoneState extends GuideState {

    public GuideDoneState() {
        super(GuideStateConstant.GUIDE_DONE);
    }

    @Override
    protected void doRealWork(GuideStateCallback callback, Object... params) {
        onWorkSuccess();
        if (callback != null) {
            callback.onGuideFinished();
        }
    }
}
