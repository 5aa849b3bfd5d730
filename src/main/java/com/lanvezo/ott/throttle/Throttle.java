package com.lanvezo.ott.throttle;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.intf.IThrottle;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.screensaver.ScreenSaver;
import com.lanvezo.ott.throttle.ui.CountDownDialog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * The idle-play limit (router path "/service/throttle"). While a page that allows it is resumed,
 * its getThrottleIntervalMin() minutes (TM_THROTTLE_WAIT_IN_MIN, default 30, when it gives none)
 * without a key stop playback and show the countdown dialog, which leads to the screen saver. The
 * next key on the page (or closing the dialog) resumes playback. The server switch
 * TM_THROTTLE_SWITCH ("0" = off) is read after login by checkOssAsync. Uses timer slot 1.
 */
public class Throttle implements IThrottle {
    private static final String TAG = "Throttle";
    private static final int TIMER_SLOT = 1;
    private static final int DEFAULT_WAIT_MIN = 30;

    private static volatile Throttle sInstance;
    private static volatile boolean sEnabled = true;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ThrottleCallback mCallback;
    private boolean mResumed = false;
    private volatile boolean mThrottling = false;
    private CountDownDialog mDialog;

    private Throttle() {
    }

    public static Throttle getInstance() {
        if (sInstance == null) {
            synchronized (Throttle.class) {
                if (sInstance == null) {
                    sInstance = new Throttle();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the server switch on an io thread.
     */
    public static void checkOssAsync() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String value = AuthenProxy.getInstance().getModuleService("TM_THROTTLE_SWITCH");
                    sEnabled = !"0".equals(value == null ? null : value.trim());
                    LogUtils.debug(TAG, "TM_THROTTLE_SWITCH=" + value + ", enabled=" + sEnabled);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "checkOssAsync failed: " + e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /** True from the stop of playback until the user is back. */
    public boolean isThrottling() {
        return mThrottling;
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public synchronized void onActivityResume() {
        mResumed = true;
        restartTimer();
    }

    @Override
    public synchronized void onActivityPause() {
        mResumed = false;
        stopTimer();
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public synchronized void onActivityNewIntent() {
        if (mResumed) {
            restartTimer();
        }
    }

    @Override
    public synchronized void onUserInteraction() {
        if (mThrottling && !ScreenSaver.isShowingSaver() && (mDialog == null || !mDialog.isShowing())) {
            endThrottle();
        } else if (mResumed) {
            TimerThread timer = GlobalContext.getInstance().getTimerThread();
            if (timer.hasTask(TIMER_SLOT)) {
                timer.resetTime(TIMER_SLOT);
            } else if (!mThrottling) {
                restartTimer();
            }
        }
    }

    @Override
    public synchronized void setCallback(ThrottleCallback callback) {
        mCallback = callback;
        if (callback == null) {
            stopTimer();
        }
    }

    private void stopTimer() {
        GlobalContext.getInstance().getTimerThread().resetTask(TIMER_SLOT);
    }

    private void restartTimer() {
        stopTimer();
        if (!sEnabled || mCallback == null || mThrottling) {
            return;
        }
        int minutes = mCallback.getThrottleIntervalMin();
        if (minutes <= 0) {
            minutes = getDefaultWaitMin();
        }
        LogUtils.debug(TAG, "throttle in " + minutes + " min");
        GlobalContext.getInstance().getTimerThread().addTask(TIMER_SLOT, minutes * 60L * 1000L, new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startThrottle();
                    }
                });
            }
        });
    }

    private int getDefaultWaitMin() {
        String value = AuthenProxy.getInstance().getLocalModuleService("TM_THROTTLE_WAIT_IN_MIN");
        if (!TextUtils.isEmpty(value) && !"0".equals(value.trim())) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                LogUtils.warn(TAG, "bad TM_THROTTLE_WAIT_IN_MIN " + value);
            }
        }
        return DEFAULT_WAIT_MIN;
    }

    // Main thread.
    private synchronized void startThrottle() {
        final ThrottleCallback callback = mCallback;
        if (!sEnabled || !mResumed || callback == null || mThrottling) {
            return;
        }
        Activity activity = callback.getAttach();
        if (activity == null || activity.isFinishing() || !callback.canShowDialog()) {
            LogUtils.debug(TAG, "page does not take the throttle now");
            restartTimer();
            return;
        }
        LogUtils.showLog(TAG, "idle limit reached, stop playing");
        mThrottling = true;
        callback.stopPlay();
        mDialog = new CountDownDialog(activity);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                synchronized (Throttle.this) {
                    mDialog = null;
                    // With the saver on screen the user is still away.
                    if (mThrottling && !ScreenSaver.isShowingSaver()) {
                        endThrottle();
                    }
                }
            }
        });
        mDialog.tryShow();
    }

    private void endThrottle() {
        mThrottling = false;
        LogUtils.showLog(TAG, "user is back, resume playing");
        if (mCallback != null) {
            mCallback.resumePlay();
        }
        if (mResumed) {
            restartTimer();
        }
    }
}
