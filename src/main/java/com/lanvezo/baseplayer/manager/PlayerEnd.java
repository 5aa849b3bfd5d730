package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * The content has played to its end. The player is told once, until the state is reset.
 */
public class PlayerEnd extends PlayerState {
    private boolean mEnded;

    public PlayerEnd(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    protected void onEnter(Object params) {
        if (!mEnded) {
            mEnded = true;
            if (mBaseControl != null) {
                mBaseControl.showLoading(false);
                mBaseControl.onEnd();
            }
        }
    }

    @Override
    public String status() {
        return "end";
    }

    @Override
    public boolean end() {
        return false;
    }

    @Override
    public boolean errorHandler(int what, int extra) {
        return false;
    }

    @Override
    public boolean reset() {
        mEnded = false;
        return true;
    }
}
