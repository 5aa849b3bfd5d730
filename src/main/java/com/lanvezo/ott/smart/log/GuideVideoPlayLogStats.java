package com.lanvezo.ott.smart.log;

/** Play record of a guide video playing inside a home page cell. */
public class GuideVideoPlayLogStats extends VideoPlayLogStats {
    @Override
    protected String getLogTag() {
        return "GuideVideoPlayLog";
    }
}
