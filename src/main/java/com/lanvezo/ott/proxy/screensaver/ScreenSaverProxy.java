package com.lanvezo.ott.proxy.screensaver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.screensaver.ScreenSaver;
import com.lanvezo.ott.screensaver.loader.AdContentTask;
import com.lanvezo.ott.screensaver.loader.DrawableLoader;
import com.lanvezo.ott.screensaver.loader.PowerOnTask;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread;

import java.lang.ref.WeakReference;

/**
 * The idle screen saver of the pages that allow it: while such a page is shown, not paused, and
 * the switch TM_SCREEN_SAVER_SWITCH is not "0", TM_SCREEN_SAVER_WAIT_IN_SEC seconds (default 180)
 * without a key open the saver (timer slot 2 of the shared timer thread).
 */
public class ScreenSaverProxy implements IScreenSaver {
    private static final String TAG = "ScreenSaverProxy";
    private static final int TIMER_SLOT = 2;
    private static final int DEFAULT_WAIT_SEC = 180;
    private static final ScreenSaverProxy INSTANCE = new ScreenSaverProxy();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> mActivity;
    private boolean mPaused = false;

    private ScreenSaverProxy() {
    }

    public static IScreenSaver getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void onActivityShow(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mPaused = false;
        restartTimer();
    }

    @Override
    public synchronized void onActivityHide(Activity activity) {
        if (mActivity != null && mActivity.get() == activity) {
            mActivity = null;
            stopTimer();
        }
    }

    @Override
    public synchronized void onUserInteraction() {
        if (mActivity != null && !mPaused) {
            TimerThread timer = GlobalContext.getInstance().getTimerThread();
            // After the saver has run the slot is empty: the first key on the page starts it again.
            if (timer.hasTask(TIMER_SLOT)) {
                timer.resetTime(TIMER_SLOT);
            } else {
                restartTimer();
            }
        }
    }

    /** Holds the saver off on the current page (e.g. while it plays). */
    @Override
    public synchronized void pauseOnThisPage() {
        mPaused = true;
        stopTimer();
    }

    @Override
    public synchronized void unpauseOnThisPage() {
        mPaused = false;
        restartTimer();
    }

    private void stopTimer() {
        GlobalContext.getInstance().getTimerThread().resetTask(TIMER_SLOT);
    }

    private void restartTimer() {
        TimerThread timer = GlobalContext.getInstance().getTimerThread();
        timer.resetTask(TIMER_SLOT);
        if (mActivity == null || mPaused) {
            return;
        }
        AuthenProxy proxy = AuthenProxy.getInstance();
        if ("0".equals(proxy.getLocalModuleService("TM_SCREEN_SAVER_SWITCH"))) {
            return;
        }
        int waitSec = DEFAULT_WAIT_SEC;
        String wait = proxy.getLocalModuleService("TM_SCREEN_SAVER_WAIT_IN_SEC");
        if (!TextUtils.isEmpty(wait)) {
            try {
                int value = Integer.parseInt(wait.trim());
                if (value > 0) {
                    waitSec = value;
                }
            } catch (NumberFormatException e) {
                LogUtils.warn(TAG, "bad TM_SCREEN_SAVER_WAIT_IN_SEC " + wait);
            }
        }
        timer.addTask(TIMER_SLOT, waitSec * 1000L, new Runnable() {
            @Override
            public void run() {
                startSaver();
            }
        });
    }

    // Runs on the timer thread: loads the pictures there, shows them on the main thread.
    private void startSaver() {
        DrawableLoader loader = new DrawableLoader(GlobalContext.getInstance().getContext());
        loader.addLoadTask(new PowerOnTask());
        loader.addLoadTask(new AdContentTask());
        final ScreenSaverItem item = new ScreenSaverItem();
        item.setImgs(loader.startLoad());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity;
                synchronized (ScreenSaverProxy.this) {
                    activity = mActivity == null ? null : mActivity.get();
                    if (activity == null || mPaused) {
                        return;
                    }
                }
                if (!activity.isFinishing() && !ScreenSaver.isShowingSaver()) {
                    ScreenSaver.showScreenSaver(activity, item);
                }
            }
        });
    }
}
