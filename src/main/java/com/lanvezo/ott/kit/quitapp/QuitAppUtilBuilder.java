package com.lanvezo.ott.kit.quitapp;

/**
 * Hands out the app's shared QuitAppUtil.
 */
public enum QuitAppUtilBuilder {
    INSTANCE;

    private QuitAppUtil mInstance;

    public synchronized QuitAppUtil getQuitAppUtilInstance() {
        if (mInstance == null) {
            mInstance = new QuitAppUtil();
        }
        return mInstance;
    }
}
