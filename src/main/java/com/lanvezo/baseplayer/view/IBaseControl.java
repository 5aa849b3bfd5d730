package com.lanvezo.baseplayer.view;

/**
 * What the player states and the overlay layers may ask of the player. State modes are those of
 * PlayerStateMachine.getStatebyMode: 0 playing, 1 buffering, 2 paused, 3 init, 4 end, 5 error.
 */
public interface IBaseControl {
    int STATE_PLAYING = 0;
    int STATE_BUFFERING = 1;
    int STATE_PAUSED = 2;
    int STATE_INIT = 3;
    int STATE_END = 4;
    int STATE_ERROR = 5;

    /** Makes the state of that mode the current one; params go to its entry (error: int[]{what, extra}). */
    void changeState(int stateMode, Object params);

    void doPause();

    void doUnpause();

    /** One seek step back or forward, shown on the progress bar. */
    void doSeek(boolean isBack);

    /** Moves playback to the position chosen by the seek steps. */
    void doSeekEnd();

    void showLoading(boolean show);

    void showError(int what, int extra);

    /** The first frame of the content is shown. */
    void onStartPlay();

    /** The content has played to its end. */
    void onEnd();
}
