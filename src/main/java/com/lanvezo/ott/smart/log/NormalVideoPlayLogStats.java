package com.lanvezo.ott.smart.log;

/** Play record of the full-screen smart channel player. */
public class NormalVideoPlayLogStats extends VideoPlayLogStats {
    @Override
    protected String getLogTag() {
        return "NormalVideoPlayLog";
    }
}
