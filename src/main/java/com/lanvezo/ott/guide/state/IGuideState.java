package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

/**
 * One step of the guide.
 */
public interface IGuideState {
    /** True from doWork until the work succeeded or failed. */
    boolean isDoingWork();

    boolean needInternetConnected();

    IGuideState getLastState();

    void setLastGuideState(IGuideState lastGuideState);

    /** What the work left: the reply of a failed call (a BesTVResult), or null. */
    Object getResult();

    /** Starts the work; param is the result of the state before. */
    void doWork(GuideStateCallback callback, Object param);

    GuideStateConstant getGuideStateConstant();
}
