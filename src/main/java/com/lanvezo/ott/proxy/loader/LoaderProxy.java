package com.lanvezo.ott.proxy.loader;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app for a screen started from outside: when the user is not signed in yet it runs the
 * boot guide (open, login, upgrade) and tells the waiting listeners how it went.
 *
 * Error codes given to onError: 1 a guide state failed (open/login), 2 no network.
 */
public class LoaderProxy implements ILoader {
    public static final int ERROR_GUIDE_FAILED = 1;
    public static final int ERROR_NO_INTERNET = 2;

    private static final LoaderProxy INSTANCE = new LoaderProxy();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ILoaderListener> mListeners = new ArrayList<>();
    private volatile boolean mGuideFinished = false;

    // GuideManager holds its listeners weakly, so this one is kept here.
    private final GuideUiListener mGuideListener = new GuideUiListener() {
        @Override
        public void onGuideUiChanged(IGuideState state) {
            String name = state == null || state.getGuideStateConstant() == null ? "" : state.getGuideStateConstant().name();
            int what = state == null || state.getGuideStateConstant() == null ? -1 : state.getGuideStateConstant().ordinal();
            for (ILoaderListener l : snapshot()) {
                l.onInfo(what, name);
            }
        }

        @Override
        public void onGuideInternetStatusChanged(IGuideState state, boolean connected) {
            if (!connected) {
                finish(false, ERROR_NO_INTERNET, "no internet");
            }
        }

        @Override
        public void onGuideError(IGuideState state) {
            String name = state == null || state.getGuideStateConstant() == null ? "" : state.getGuideStateConstant().name();
            finish(false, ERROR_GUIDE_FAILED, name);
        }

        @Override
        public void onGuideFinished() {
            mGuideFinished = true;
            finish(true, 0, null);
        }
    };

    private LoaderProxy() {
    }

    public static LoaderProxy getInstance() {
        return INSTANCE;
    }

    /**
     * True once the guide has finished in this process, or when the user is already signed in.
     */
    @Override
    public boolean isLoaded() {
        return mGuideFinished || AuthenProxy.getInstance().isOssLogined();
    }

    /**
     * Calls back on the main thread: onLoaded at once (posted) when already loaded, otherwise when
     * the guide finishes; onError when it fails.
     */
    @Override
    public void startLoader(final ILoaderListener listener) {
        if (listener == null) {
            return;
        }
        if (isLoaded()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(null);
                }
            });
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
        LogUtils.debug("LoaderProxy", "startLoader: running the guide");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                GuideManager.getInstance().doGuide(mGuideListener);
            }
        });
    }

    private List<ILoaderListener> snapshot() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    private void finish(final boolean ok, final int code, final String msg) {
        final List<ILoaderListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (ILoaderListener l : listeners) {
            if (ok) {
                l.onLoaded(null);
            } else {
                l.onError(code, msg);
            }
        }
    }
}
