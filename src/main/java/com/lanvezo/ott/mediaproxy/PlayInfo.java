package com.lanvezo.ott.mediaproxy;

import java.util.ArrayList;

/**
 * What the media proxy learnt about the stream it last served: its address and the bit rates
 * (bit/s, as decimal strings) offered by its master playlist.
 */
public class PlayInfo {
    private final String url;
    private final ArrayList<String> bitRateList;

    public PlayInfo(String url, ArrayList<String> bitRateList) {
        this.url = url;
        this.bitRateList = bitRateList;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getBitRateList() {
        return bitRateList;
    }
}
