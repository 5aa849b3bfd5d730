package com.lanvezo.ott.guide.callback;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * A screen that follows the guide.
 */
public interface GuideUiListener {
    /** A state starts (or is retried). */
    void onGuideUiChanged(IGuideState currentGuideState);

    /** The network went away (false) or came back (true) while the guide runs. */
    void onGuideInternetStatusChanged(IGuideState currentGuideState, boolean isInternetConnected);

    /** An open or login state failed; the guide waits. */
    void onGuideError(IGuideState currentGuideState);

    void onGuideFinished();
}
