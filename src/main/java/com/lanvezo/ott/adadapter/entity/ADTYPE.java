package com.lanvezo.ott.adadapter.entity;

/**
 * Where an ad is shown: at app open, before a video, on pause.
 */
public enum ADTYPE {
    APP_OPEN,
    VIDEO_PRE,
    VIDEO_PAUSE
}
