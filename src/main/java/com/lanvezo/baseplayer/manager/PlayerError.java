package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * Playback failed; entered with int[]{what, extra}, which the player shows.
 */
public class PlayerError extends PlayerState {
    private int mWhat;
    private int mExtra;

    public PlayerError(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    protected void onEnter(Object params) {
        if (params instanceof int[] && ((int[]) params).length >= 2) {
            mWhat = ((int[]) params)[0];
            mExtra = ((int[]) params)[1];
        }
        if (mBaseControl != null) {
            mBaseControl.showLoading(false);
            mBaseControl.showError(mWhat, mExtra);
        }
    }

    @Override
    public String status() {
        return "error:" + mWhat + "|" + mExtra;
    }

    @Override
    public boolean errorHandler(int what, int extra) {
        return false;
    }

    @Override
    public boolean end() {
        return false;
    }

    @Override
    public boolean reset() {
        mWhat = 0;
        mExtra = 0;
        return true;
    }
}
