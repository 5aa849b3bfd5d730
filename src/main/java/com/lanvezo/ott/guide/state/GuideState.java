package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

/**
 * Base of the guide states: keeps the busy flag, the state before and the reply of a failed call.
 */
public abstract class GuideState implements IGuideState {
    private final GuideStateConstant mConstant;
    private IGuideState mLastState;
    private volatile boolean mDoingWork = false;
    protected BesTVResult besTVResult;

    public GuideState(GuideStateConstant constant) {
        mConstant = constant;
    }

    protected abstract void doRealWork(GuideStateCallback callback, Object... params);

    @Override
    public void doWork(GuideStateCallback callback, Object param) {
        mDoingWork = true;
        besTVResult = null;
        doRealWork(callback, param);
    }

    protected void onWorkSuccess() {
        mDoingWork = false;
    }

    protected void onWorkFailed() {
        mDoingWork = false;
    }

    @Override
    public boolean isDoingWork() {
        return mDoingWork;
    }

    @Override
    public boolean needInternetConnected() {
        return false;
    }

    @Override
    public IGuideState getLastState() {
        return mLastState;
    }

    @Override
    public void setLastGuideState(IGuideState lastGuideState) {
        mLastState = lastGuideState;
    }

    @Override
    public Object getResult() {
        return besTVResult;
    }

    @Override
    public GuideStateConstant getGuideStateConstant() {
        return mConstant;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mConstant + ", doing=" + mDoingWork + "}";
    }
}
