package com.lanvezo.ott.utils;

/**
 * Build-wide switches set once at app start.
 */
public enum BuildSwitch {
    INSTANCE;

    // "Brick" builds are stripped-down builds; the app sets this off at start.
    private volatile boolean mBrick = false;

    public void setBrick(boolean brick) {
        mBrick = brick;
    }
}
