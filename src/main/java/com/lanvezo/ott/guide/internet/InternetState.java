package com.lanvezo.ott.guide.internet;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.utils.InternetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network state as the guide sees it: tells its listeners when the network goes or comes
 * back. Adding a listener starts following the network.
 */
public enum InternetState {
    INSTANCE;

    public interface InternetStatusChangedListener {
        void onInternetStatusChanged(boolean isConnected);
    }

    private final List<InternetStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private Boolean mConnected = null;

    public void addListener(InternetStatusChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        synchronized (this) {
            if (mConnected == null && GuideApplicationProxy.INSTANCE.getContext() != null) {
                mConnected = InternetUtils.isInternetAvailable(GuideApplicationProxy.INSTANCE.getContext());
            }
        }
        GuideApplicationProxy.INSTANCE.registerNetReceiver();
    }

    public void removeListener(InternetStatusChangedListener listener) {
        mListeners.remove(listener);
    }

    /** Called with each connectivity change; listeners hear only real changes. */
    public void onInternetStatusChanged(boolean isConnected) {
        synchronized (this) {
            if (mConnected != null && mConnected == isConnected) {
                return;
            }
            mConnected = isConnected;
        }
        for (InternetStatusChangedListener listener : mListeners) {
            listener.onInternetStatusChanged(isConnected);
        }
    }
}
