package com.lanvezo.ott.proxy.throttle;

import com.lanvezo.ott.throttle.Throttle;

/**
 * Read-only view of the idle-play limit for players.
 */
public class ThrottleProxy {
    private static final ThrottleProxy INSTANCE = new ThrottleProxy();

    private ThrottleProxy() {
    }

    public static ThrottleProxy getInstance() {
        return INSTANCE;
    }

    /** True while playback is stopped by the limit. */
    public boolean isThrottling() {
        return Throttle.getInstance().isThrottling();
    }
}
