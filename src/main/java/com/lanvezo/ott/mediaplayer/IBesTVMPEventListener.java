package com.lanvezo.ott.mediaplayer;

/**
 * Receives the events of a {@link BesTVMediaPlayer}, on the main thread.
 */
public interface IBesTVMPEventListener {

    void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event);

    /**
     * One player event. param1 is the source (2: player), param2 the group (6: play state) and
     * param3 the event ({@code EVENT_*}); the other params depend on the event:
     * <ul>
     * <li>EVENT_ERROR: param4 what, param5 extra.</li>
     * <li>EVENT_INFO_TRACK: param4 duration (s), param5 position (s), param6 seconds left of the
     * ad clip (0 outside ads), param7 download rate, param8 play rate (kbit/s).</li>
     * <li>EVENT_AD_END: param4 length of the ad clip (s), param5 index of the clip.</li>
     * </ul>
     */
    class BesTVMediaPlayerEvent {
        public static final int SOURCE_PLAYER = 2;
        public static final int GROUP_PLAY_STATE = 6;

        public static final int EVENT_PREPARED = 1;
        public static final int EVENT_FIRST_FRAME = 2;
        public static final int EVENT_INFO_TRACK = 3;
        public static final int EVENT_BUFFERING_START = 4;
        public static final int EVENT_BUFFERING_END = 5;
        public static final int EVENT_SEEK_COMPLETE = 6;
        public static final int EVENT_COMPLETION = 7;
        public static final int EVENT_AD_END = 8;
        public static final int EVENT_ERROR = 9;

        public int param1;
        public int param2;
        public int param3;
        public int param4;
        public int param5;
        public int param6;
        public int param7;
        public int param8;

        public BesTVMediaPlayerEvent(int event) {
            this.param1 = SOURCE_PLAYER;
            this.param2 = GROUP_PLAY_STATE;
            this.param3 = event;
        }

        public int getEvent() {
            return param3;
        }

        @Override
        public String toString() {
            return "BesTVMediaPlayerEvent{" + param1 + "," + param2 + "," + param3 + "," + param4 + "," + param5
                    + "," + param6 + "," + param7 + "," + param8 + "}";
        }
    }
}
