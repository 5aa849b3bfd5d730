package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * Paused by the user: OK resumes, left/right still seek.
 */
public class PlayerPaused extends PlayerState {

    public PlayerPaused(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    public String status() {
        return "paused";
    }

    @Override
    public boolean pause() {
        if (mBaseControl != null) {
            mBaseControl.doUnpause();
        }
        changeState(IBaseControl.STATE_PLAYING, null);
        return true;
    }

    @Override
    public boolean seek(boolean isBack) {
        if (mBaseControl != null) {
            mBaseControl.doSeek(isBack);
        }
        return true;
    }

    @Override
    public boolean seekEnd() {
        if (mBaseControl != null) {
            mBaseControl.doSeekEnd();
        }
        return true;
    }
}
