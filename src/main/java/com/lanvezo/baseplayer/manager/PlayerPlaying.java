package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

/**
 * The content plays: OK pauses, left/right seek, buffering moves to the buffering state.
 */
public class PlayerPlaying extends PlayerState {

    public PlayerPlaying(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    protected void onEnter(Object params) {
        if (mBaseControl != null) {
            mBaseControl.showLoading(false);
        }
    }

    @Override
    public String status() {
        return "playing";
    }

    @Override
    public boolean buffering() {
        changeState(IBaseControl.STATE_BUFFERING, null);
        return true;
    }

    @Override
    public boolean pause() {
        if (mBaseControl != null) {
            mBaseControl.doPause();
        }
        changeState(IBaseControl.STATE_PAUSED, null);
        return true;
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        if (event != null && event.getEvent() == BesTVMediaPlayerEvent.EVENT_BUFFERING_START) {
            return buffering();
        }
        return super.playing(event, mediaPlayer);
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
