package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

/**
 * The player waits for data: loading shown until buffering ends.
 */
public class PlayerBuffering extends PlayerState {

    public PlayerBuffering(IBaseControl baseControl) {
        super(baseControl);
    }

    @Override
    protected void onEnter(Object params) {
        if (mBaseControl != null) {
            mBaseControl.showLoading(true);
        }
    }

    @Override
    public String status() {
        return "buffering";
    }

    @Override
    public boolean buffering() {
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
        if (event != null && (event.getEvent() == BesTVMediaPlayerEvent.EVENT_BUFFERING_END
                || event.getEvent() == BesTVMediaPlayerEvent.EVENT_SEEK_COMPLETE)) {
            changeState(IBaseControl.STATE_PLAYING, null);
            return true;
        }
        return super.playing(event, mediaPlayer);
    }
}
