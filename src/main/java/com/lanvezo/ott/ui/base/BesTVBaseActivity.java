/*
 * Base activity that ties each lifecycle callback to a voice scene, an optional screen saver and
 * an optional throttle service, and stamps page enter and leave times for QoS logging. Subclasses
 * opt in by overriding allowScreenSaver and allowThrottle, both false here. The throttle is
 * fetched from the router by getThrottle at each use. The "next" intent extra is captured in
 * onCreate or onNewIntent, and if a back key was dispatched, finish forwards to it. Global keys
 * reach BesTVKeyUtil only in OTT modes 1 and 10.
 */
package com.lanvezo.ott.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.qos.keyutils.BesTVKeyUtil;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.intf.IThrottle;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;
import com.lanvezo.router.MyRouter;
import com.sw.debug.view.modules.TimerModule;

public class BesTVBaseActivity extends QosBaseActivity implements IThrottle.ThrottleCallback, IVoiceRegisterPersonalTag {

    public static final String INTENT_KEY_NEXT = "next";//返回时跳转的下一个页面路径
    private static String TAG = BesTVBaseActivity.class.getSimpleName();
    private String mNextUri = "";
    /**
     * Set by dispatchKeyEvent and never cleared, so one back key event anywhere in the activity's
     * life arms the forward in finish.
     */
    private boolean mhasPressBack = false;

    private VoiceScene mVoiceScene;
    protected long mEnterCurPageTime;
    protected long mLeaveCurPageTime;
    public IThrottle mThrottle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the end call in onWindowFocusChanged, which runs each time the window gains
        // focus.
        TimerModule.Companion.getInstance().begin(this);
        super.onCreate(savedInstanceState);
        disposeIntent(getIntent());
        LogUtils.debug(TAG, "onCreate!");
        // Must run here because onStart and onStop dereference mVoiceScene without a null check.
        initVoice();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stamped on each start; onStop stamps mLeaveCurPageTime before calling
        // sendPageVisitedQosLog, so an override can read both times.
        this.mEnterCurPageTime = System.currentTimeMillis();
        mVoiceScene.onStart();

        checkToSendPagePathLog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on every resume, whatever orientation a subclass or the manifest
        // requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A stored preference value of exactly 1 triggers the forced upgrade service; any
        // Throwable from starting it is printed and swallowed so resume carries on.
        if (uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0) == 1) {
            try {
                Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                uiutils.startInternalService(this, upgradeintent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityShow(this);
        }
        if (allowThrottle() && getThrottle() != null) {
            // The callback is registered on each resume and cleared in onDestroy after
            // onActivityDestroy.
            getThrottle().setCallback(this);
            getThrottle().onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        // Both hide hooks run before super.onPause, mirroring the show hooks that run after
        // super.onResume.
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityHide(this);
        }
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.mLeaveCurPageTime = System.currentTimeMillis();
        sendPageVisitedQosLog();
        super.onStop();

        mVoiceScene.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityDestroy();
            getThrottle().setCallback(null);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onUserInteraction();
        }
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onUserInteraction();
        }
    }

    /**
     * Default off; returning true enables the screen-saver calls in onResume, onPause and
     * onUserInteraction.
     */
    public boolean allowScreenSaver() {
        return false;
    }

    /**
     * Empty hook called from onStop once mLeaveCurPageTime is set; subclasses override to send
     * their page-visit record.
     */
    protected void sendPageVisitedQosLog()
    {
    }


    private void initVoice() {
        mVoiceScene = VoiceSceneBuilder.INSTANCE.getVoiceInstancs();
        mVoiceScene.init(this, this);
    }

    @Override
    public VoiceTag onRegisterPersonalTags() {
        return null;
    }


    public void setVoiceDialog(Dialog mVoiceDialog) {
        if (mVoiceScene != null) {
            mVoiceScene.setVoiceDialog(mVoiceDialog);
        }
    }


    /**
     * Prefers the proxy supplied by AdapterManager and falls back to the QosManagerProxy singleton
     * when that is null.
     */
    private IQosManagerProxy getQosManagerProxy() {
        IQosManagerProxy mQosManager = AdapterManager.getInstance().getQosManagerProxy();
        if (mQosManager == null) {
            mQosManager = QosManagerProxy.getInstance();
        }
        return mQosManager;

    }

    protected void checkToSendPagePathLog()
    {
        // The canonical class name is matched against the key page list, so only listed pages send
        // a path record.
        String pageName = this.getClass().getCanonicalName();
        if (PagePathLogUtils.isInKeyPageList(pageName)) {
            getQosManagerProxy().sendPageVisitedPathStr(PagePathLogUtils.getFormatEnterTimeSec(this.mEnterCurScreenTime), pageName);
        }
    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        disposeIntent(it);

        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityNewIntent();
        }
    }

    private void disposeIntent(Intent it) {
        try {
            // Only the first non-empty value is kept. A missing extra yields null, which
            // TextUtils.isEmpty treats as empty, so a later intent can still fill it.
            if (TextUtils.isEmpty(mNextUri)) {
                mNextUri = it.getStringExtra(INTENT_KEY_NEXT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the down and the up event of a back key set the flag.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mhasPressBack = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void ProcessGlobalKey(KeyEvent event) {
        int nOTTMode = ConfigProxy.getInstance().getOTTMode();
        // Any other mode leaves global keys unprocessed.
        if (nOTTMode == 1 || nOTTMode == 10) {
            BesTVKeyUtil localBesTVKeyUtil = BesTVKeyUtil.getInstance(getApplicationContext());
            localBesTVKeyUtil.ProcessKey(event);
        }
    }

    @Override
    public void finish() {

        try {

            // Forwards only when a next URI exists and a back key was seen; errors are swallowed
            // so super.finish always runs.
            if (!TextUtils.isEmpty(mNextUri) && mhasPressBack) {
                uiutils.uriForward(this, mNextUri);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public boolean allowThrottle() {
        return false;
    }

    public IThrottle getThrottle() {
        // The router result is cast to IThrottle; each caller checks it for null before use.
        return (IThrottle) MyRouter.getInstance().navigation("/service/throttle");
    }

    @Override
    public int getThrottleIntervalMin() {
        int min = 0;
        return min;
    }

    /**
     * def is parsed first and outside the try, so a non-numeric def throws. With def "5": a stored
     * " 30 " gives 30; empty or "0" gives 5; "abc" logs an error and gives 5.
     */
    public int getThrottleIntervalMinByKey(String str, String def) {
        int throttleInterval = Integer.valueOf(def);
        String module_video = AuthenProxy.getInstance().getLocalModuleService(str);
        //过滤0
        if (!TextUtils.isEmpty(module_video) && !"0".equals(module_video)) {
            try {
                throttleInterval = Integer.parseInt(module_video.trim());
            } catch (Exception e) {
                LogUtils.error(TAG, "getThrottleIntervalMinByKey,key=" + str + ",failed !!!");
                e.printStackTrace();
            }
        }
        LogUtils.debug(TAG, "throttleInterval = " + throttleInterval);

        return throttleInterval;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            TimerModule.Companion.getInstance().end(this);
        }
    }

    @Override
    public Activity getAttach() {
        return this;
    }

    @Override
    public boolean canShowDialog() {
        return false;
    }

    @Override
    public void stopPlay() {

    }

    @Override
    public void resumePlay() {

    }
}
