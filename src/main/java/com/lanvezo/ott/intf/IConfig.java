package com.lanvezo.ott.intf;

/**
 * Config switches read by adapters.
 */
public interface IConfig {
    boolean isInsideLiteMode();
}
