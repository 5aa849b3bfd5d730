package com.lanvezo.ott.proxy.qos;

/**
 * A player as the QoS play log sees it; times in seconds.
 */
public interface IOTVMediaPlayer {
    void stop();

    void unpause();

    int getIOTVTotalTime();

    int getTotalTime();

    int getCurrentTime();

    boolean ifAD();

    /**
     * What a play log records about the item being played.
     */
    class VideoPlayLogItemInfo {
        public String playUrl;
        public String itemCode;
        public String playSource;
        public String appCodeSource;
        /** 1 live or on demand, 2 time-shift (look-back). */
        public int playType;
        public String channelName;
        public int itemType;
        public String startDuration;
        public String endDuration;
    }
}
