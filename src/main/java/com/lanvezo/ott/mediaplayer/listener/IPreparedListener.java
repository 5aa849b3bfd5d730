package com.lanvezo.ott.mediaplayer.listener;

/** Told once the data source is prepared and playback can start. */
public interface IPreparedListener {
    void onPrepared();
}
