package com.lanvezo.ott.intf;

/**
 * Brings the app into its ready state (opened and signed in) before a screen started from
 * outside shows its content.
 */
public interface ILoader {
    boolean isLoaded();

    void startLoader(ILoaderListener listener);

    interface ILoaderListener {
        void onInfo(int what, String info);

        void onError(int code, String msg);

        void onLoaded(Object result);
    }
}
