package com.lanvezo.ott.guide.callback;

/**
 * How a guide state reports to GuideManager.
 */
public interface GuideStateCallback {
    void startWork();

    void endWork();

    /** The state's work is done; the next state follows. */
    void onSuccess();

    void onFailed();

    /** The whole guide is done (from the last state). */
    void onGuideFinished();
}
