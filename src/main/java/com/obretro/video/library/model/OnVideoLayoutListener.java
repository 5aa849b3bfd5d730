/*
 * Callbacks a video layout supplies: video size, playback progress, ad display and ad statistics.
 */
package com.obretro.video.library.model;

public interface OnVideoLayoutListener {
    int videoWidth();

    int videoHeight();

    long progress();

    boolean videoADDisplay();

    void onVideoADStatistics(boolean isAdDisplay, boolean isAdClick, boolean isAdClose);
}
