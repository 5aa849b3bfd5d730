package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

import java.util.Observable;
import java.util.Observer;

/**
 * One state of the player. The machine broadcasts every state change to all states; the state
 * being entered runs {@link #onEnter}. The actions answer whether they were handled in this state
 * and move the player on through {@link IBaseControl}.
 */
public abstract class PlayerState implements Observer {
    protected IBaseControl mBaseControl;

    public PlayerState(IBaseControl baseControl) {
        mBaseControl = baseControl;
    }

    public void setBaseControl(IBaseControl baseControl) {
        mBaseControl = baseControl;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof PlayerStateAndParams && ((PlayerStateAndParams) arg).getPlayerState() == this) {
            onEnter(((PlayerStateAndParams) arg).getParams());
        }
    }

    protected void onEnter(Object params) {
    }

    protected void changeState(int stateMode, Object params) {
        if (mBaseControl != null) {
            mBaseControl.changeState(stateMode, params);
        }
    }

    public abstract String status();

    public boolean buffering() {
        return false;
    }

    /** Any state but the error state moves to the error state. */
    public boolean errorHandler(int what, int extra) {
        changeState(IBaseControl.STATE_ERROR, new int[]{what, extra});
        return true;
    }

    public boolean pause() {
        return false;
    }

    /**
     * Handles a player event. Errors and the end of the content are the same in every state.
     */
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        if (event == null) {
            return false;
        }
        switch (event.getEvent()) {
            case BesTVMediaPlayerEvent.EVENT_ERROR:
                return errorHandler(event.param4, event.param5);
            case BesTVMediaPlayerEvent.EVENT_COMPLETION:
                return end();
            default:
                return false;
        }
    }

    public boolean end() {
        changeState(IBaseControl.STATE_END, null);
        return true;
    }

    public boolean seek(boolean isBack) {
        return false;
    }

    public boolean seekEnd() {
        return false;
    }

    public boolean reset() {
        return true;
    }

    @Override
    public String toString() {
        return status();
    }
}
