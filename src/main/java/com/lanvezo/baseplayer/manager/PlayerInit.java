package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

/**
 * Playback requested, nothing shown yet: loading until the first frame of the content.
 */
public class PlayerInit extends PlayerState {

    public PlayerInit(IBaseControl baseControl) {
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
        return "init";
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mediaPlayer) {
        if (event != null && event.getEvent() == BesTVMediaPlayerEvent.EVENT_FIRST_FRAME
                && (mediaPlayer == null || !mediaPlayer.ifAD())) {
            if (mBaseControl != null) {
                mBaseControl.showLoading(false);
                mBaseControl.onStartPlay();
            }
            changeState(IBaseControl.STATE_PLAYING, null);
            return true;
        }
        return super.playing(event, mediaPlayer);
    }
}
