/*
 * Runs the first-run guide as a state machine. doWork runs the current IGuideState with the
 * previous state's result. The state reports back through the GuideStateCallback methods, and
 * onSuccess asks the controller for the next state, until onGuideFinished notifies listeners and
 * stops. Pages register weakly held GuideUiListeners through doGuide and receive state, error and
 * connectivity events. States needing the network wait through a retry counter and delayed Handler
 * posts.
 */
package com.lanvezo.ott.guide;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.controller.IGuideController;
import com.lanvezo.ott.guide.internet.InternetState;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.InitState;
import com.lanvezo.ott.guide.utils.InternetUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuideManager implements GuideStateCallback, InternetState.InternetStatusChangedListener {
    /**
     * Created on the first getInstance call; the constructor also subscribes it to InternetState
     * connectivity changes.
     */
    private static GuideManager INSTANCE;

    private Activity mUIContext = null;

    // 网络断开后，重试次数
    private int internetDisconnectRetryTime = 0;
    /**
     * Handler() binds to the Looper of the constructing thread, so delayed retries of doWork run
     * there.
     */
    private final Handler handler = new Handler();

    //引导状态机状态
    private IGuideState mCurrentGuideState = new InitState();

    /**
     * Weak references let a closed page be collected while still registered; cleared entries are
     * skipped when notifying and stay in the list until onGuideFinished clears it.
     */
    private final List<WeakReference<GuideUiListener>> mListener = new ArrayList<>();

    private IGuideController guideStateController;

    private GuideManager() {
        InternetState.INSTANCE.addListener(this);
    }


    public static GuideManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuideManager();
        }

        return INSTANCE;
    }

    public void attachUIContext(Activity ac) {
        this.mUIContext = ac;
    }

    /**
     * Each pass repaints the UI for the current state first, even when the work is then deferred
     * or already running.
     */
    private synchronized void doWork() {
        notifyUiByCurrentGuideState();
        Log.d("GuideManager", "doWork: isWorking = " + mCurrentGuideState.isDoingWork()
                + " state = " + mCurrentGuideState);

        if (mCurrentGuideState.needInternetConnected() && !isInternetAvailable()) {
            // Offline example: passes seeing 0, 1 and 2 each post a retry 3 seconds later and
            // increment, so the fourth pass, about 9 seconds in, sees 3 and reports the outage.
            // The counter stays at 3, so another offline pass reports at once.
            if (internetDisconnectRetryTime == 3) {
                notifyInternetError(false);
            } else {
                delayDoWork();
            }
        } else {
            // The network is there: a later outage gets its full three retries again.
            internetDisconnectRetryTime = 0;
            // The state that ran before hands its result to this one; with no previous state, null
            // is passed.
            Object o = null;
            IGuideState lastGuideState = mCurrentGuideState.getLastState();
            if (lastGuideState != null) {
                o = lastGuideState.getResult();
            }

            // Keeps a state from starting twice, for example when a delayed retry arrives while
            // its async work is still running.
            if (!mCurrentGuideState.isDoingWork()) {
                mCurrentGuideState.doWork(this, o);
            }
        }
    }

    /**
     * 延时dowork
     */
    private void delayDoWork() {
        Log.d("GuideManager", "delayDoWork: retry time = " + internetDisconnectRetryTime);
        internetDisconnectRetryTime++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }, 3000L);
    }

    /**
     * Links the new state to the one that just succeeded, so the next doWork can pass that state's
     * result along.
     */
    private void onNextState() {
        initGuideStateController();

        IGuideState nextGuideState = guideStateController.getNextState(mCurrentGuideState);
        nextGuideState.setLastGuideState(mCurrentGuideState);
        mCurrentGuideState = nextGuideState;
        doWork();
    }

    private void initGuideStateController() {
        if (guideStateController == null) {
            guideStateController = GuideControllerFactory.INSTANCE.getGuideController();
        }
    }

    /**
     * A null listener starts nothing. A repeat listener is not added twice but still triggers
     * doWork, where isDoingWork prevents restarting running work.
     */
    public void doGuide(GuideUiListener listener) {
        LogUtils.debug("GuideManager", "doGuide listener = " + listener);
        if (listener != null) {
            addGuideListener(listener);
            doWork();
        }
    }

    @Override
    public void startWork() {

    }

    @Override
    public void endWork() {

    }

    /**
     * 根据当前引导状态，通知引导页面做相应的UI处理
     */
    private void notifyUiByCurrentGuideState() {
        Iterator<WeakReference<GuideUiListener>> iterator = mListener.iterator();
        while (iterator.hasNext()) {
            GuideUiListener guideUiListener = iterator.next().get();
            if (guideUiListener != null) {
                guideUiListener.onGuideUiChanged(mCurrentGuideState);
            }
        }
    }

    /**
     * 通知UI网络断开连接或者连接
     */
    private void notifyInternetError(boolean isConnected) {
        Log.d("GuideManager", "notifyInternetError: isInternetConnected = " + isConnected);
        // A restored connection is always forwarded; a loss is forwarded only while the guide is
        // not done.
        if (isConnected || mCurrentGuideState.getGuideStateConstant() != GuideStateConstant.GUIDE_DONE) {
            Iterator<WeakReference<GuideUiListener>> iterator = mListener.iterator();
            while (iterator.hasNext()) {
                GuideUiListener guideUiListener = iterator.next().get();
                if (guideUiListener != null) {
                    guideUiListener.onGuideInternetStatusChanged(mCurrentGuideState, isConnected);
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        onNextState();
    }

    @Override
    public void onFailed() {
        LogUtils.error("GuideManager", "fail state = " + mCurrentGuideState.getGuideStateConstant());
        // Failures of the four account steps go to the UI as errors, and the machine waits there;
        // a failure in any other state reruns that state immediately through doWork.
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPER_OPEN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPER_LOGIN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPEN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.LOGIN) {
            Iterator<WeakReference<GuideUiListener>> iterator = mListener.iterator();
            while (iterator.hasNext()) {
                GuideUiListener guideUiListener = iterator.next().get();
                if (guideUiListener != null) {
                    guideUiListener.onGuideError(mCurrentGuideState);
                } else {
                    LogUtils.error("GuideManager", "onFailed guideUiListener is null.");
                }
            }
        } else {
            doWork();
        }
    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug("GuideManager", "onGuideFinished");
        // Listeners are told, then dropped, and the network receiver is unregistered, ending guide
        // notifications.
        Iterator<WeakReference<GuideUiListener>> iterator = mListener.iterator();
        while (iterator.hasNext()) {
            GuideUiListener guideUiListener = iterator.next().get();
            LogUtils.debug("GuideManager", "onGuideFinished listener = " + guideUiListener);
            if (guideUiListener != null) {
                guideUiListener.onGuideFinished();
            }
        }
        mListener.clear();

        GuideApplicationProxy.INSTANCE.unregisterNetReceiver();
    }

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        Log.d("GuideManager", "onInternetStatusChanged: internetConnected = " + isConnected);
        notifyInternetError(isConnected);
    }

    /**
     * 判断网络是否可用
     */
    private boolean isInternetAvailable() {
        return InternetUtils.isInternetAvailable(GuideApplicationProxy.INSTANCE.getContext());
    }

    /**
     * 添加引导监听
     */
    public boolean addGuideListener(GuideUiListener guideListener) {
        boolean containAlready = false;
        if (mListener != null) {
            Iterator<WeakReference<GuideUiListener>> iterator = mListener.iterator();
            while (iterator.hasNext()) {
                WeakReference<GuideUiListener> guideListenerRefer = iterator.next();
                if (guideListener.equals(guideListenerRefer.get())) {
                    containAlready = true;
                    break;
                }
            }

            if (!containAlready) {
                mListener.add(new WeakReference<GuideUiListener>(guideListener));
            }
        }
        LogUtils.debug("GuideManager", "addGuideListener = " + guideListener + " containAlready = " + containAlready);
        return containAlready;
    }
}
