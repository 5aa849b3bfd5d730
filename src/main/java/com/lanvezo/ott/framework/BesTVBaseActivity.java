/*
 * Base activity that ties lifecycle steps to optional features: a voice scene, a screen saver, a
 * throttle service and page-visit logging. Subclasses opt in by overriding allowScreenSaver and
 * allowThrottle, both false here. They supply their own page log in sendPageVisitedQosLog, which
 * onStop calls after storing the leave time. A next URI taken from the first intent that carries
 * one is opened in finish, but only if the back key was pressed. When throttling is allowed, the
 * router injects the throttle; getThrottle looks it up on demand otherwise.
 */
package com.lanvezo.ott.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.intf.IThrottle;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.qos.keyutils.BesTVKeyUtil;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;
import com.lanvezo.router.MyRouter;

public class BesTVBaseActivity extends QosBaseActivity implements IThrottle.ThrottleCallback, IVoiceRegisterPersonalTag {
    private static String TAG = "BesTVBaseActivity";
    public static final String INTENT_KEY_NEXT = "next";
    protected long mEnterCurPageTime;
    protected long mLeaveCurPageTime;
    /**
     * Holds the first non-empty next URI seen; later intents do not replace it.
     */
    private String mNextUri = "";
    private VoiceScene mVoiceScene;
    /**
     * Set when the back key passes through dispatchKeyEvent and never cleared, so finish can tell
     * a back-driven close from other closes.
     */
    private boolean mhasPressBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposeIntent(getIntent());
        LogUtils.debug(TAG, "onCreate!");
        initVoice();
        // Injection and the throttle's create hook run only for subclasses that return true from
        // allowThrottle.
        if (allowThrottle()) {
            ARouter.getInstance().inject(this);
            getThrottle().onActivityCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recorded on every start, so after a restart the page log covers only the latest visible
        // period.
        mEnterCurPageTime = System.currentTimeMillis();
        mVoiceScene.onStart();
        checkToSendPagePathLog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (allowThrottle()) {
            this.getThrottle().onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on every resume; the check skips setRequestedOrientation when landscape
        // is already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A stored value of 1 starts the forced upgrade service on each resume; any other value,
        // including the default 0 when unset, skips it.
        int insideUpgradeMode = uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0);
        if (insideUpgradeMode == 1) {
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

        if (this.allowThrottle()) {
            this.getThrottle().setCallback(this);
            this.getThrottle().onActivityResume();
        } else {
            // Without throttling, the callback is cleared so the throttle does not call back into
            // this activity; getThrottle still performs its lookup here.
            this.getThrottle().setCallback(null);
        }
    }

    @Override
    protected void onPause() {
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityHide(this);
        }

        if (allowThrottle()) {
            this.getThrottle().onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The leave time is stored before sendPageVisitedQosLog, so an overriding subclass sees
        // both the enter time and the leave time.
        mLeaveCurPageTime = System.currentTimeMillis();
        sendPageVisitedQosLog();
        super.onStop();
        mVoiceScene.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.allowThrottle()) {
            this.getThrottle().onActivityDestroy();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onUserInteraction();
        }

        if (this.allowThrottle()) {
            this.getThrottle().onUserInteraction();
        }
    }

    public boolean allowScreenSaver() {
        return false;
    }

    protected void sendPageVisitedQosLog() {
    }

    private void initVoice() {
        mVoiceScene = VoiceSceneBuilder.INSTANCE.getVoiceInstancs();
        mVoiceScene.init(this, this);
    }

    @Override
    public VoiceTag onRegisterPersonalTags() {
        return null;
    }

    public void setVoiceDialog(Dialog mDialog) {
        if (mVoiceScene != null) {
            mVoiceScene.setVoiceDialog(mDialog);
        }
    }

    /**
     * @return none null
     */
    private IQosManagerProxy getQosManagerProxy() {
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        if (qosManagerProxy == null) {
            qosManagerProxy = QosManagerProxy.getInstance();
        }
        return qosManagerProxy;
    }

    protected void checkToSendPagePathLog() {
        // Only pages whose canonical class name is on the key page list send a path log; an
        // anonymous or local class has a null canonical name.
        String curPageStr = getClass().getCanonicalName();
        if (PagePathLogUtils.isInKeyPageList(curPageStr)) {
            IQosManagerProxy qosManagerProxy = getQosManagerProxy();
            String enterTimeStr = PagePathLogUtils.getFormatEnterTimeSec(mEnterCurScreenTime);
            qosManagerProxy.sendPageVisitedPathStr(enterTimeStr, curPageStr);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.disposeIntent(intent);
        if (this.allowThrottle()) {
            this.getThrottle().onActivityNewIntent();
        }

    }

    private void disposeIntent(Intent intent) {
        try {
            // TextUtils.isEmpty treats null as empty, so an intent without the extra leaves the
            // field open for a later intent to fill.
            if (TextUtils.isEmpty(mNextUri)) {
                mNextUri = intent.getStringExtra(INTENT_KEY_NEXT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            mhasPressBack = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void ProcessGlobalKey(KeyEvent event) {
        int mode = ConfigProxy.getInstance().getOTTMode();

        // Only OTT modes 1 and 10 route global keys to the key utility; other modes ignore them
        // here.
        if ((mode == 1) || (mode == 10)) {
            BesTVKeyUtil.getInstance(getApplicationContext()).ProcessKey(event);
        }
    }
    @Override
    public void finish() {
        try {
            // Example: if the activity was opened with next set and closed by the back key, the
            // URI is forwarded before finishing; if it closes any other way, nothing is forwarded.
            // Errors are printed and super.finish still runs.
            if (!TextUtils.isEmpty(mNextUri)&&mhasPressBack) {
                uiutils.uriForward(this, mNextUri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.finish();
    }

    /**
     * Subclasses return true to enable throttle injection and the throttle lifecycle hooks.
     */
    public boolean allowThrottle() {
        return false;
    }
    /**
     * Filled by ARouter injection in onCreate when throttling is allowed; otherwise it stays null
     * until getThrottle fills it.
     */
    @Autowired(name = "/service/throttle")
    public IThrottle mThrottle;

    public IThrottle getThrottle() {
        // Looks up the same route used by @Autowired (through MyRouter, which answers it without
        // ARouter's route tables) and caches the result in mThrottle.
        if (mThrottle == null)
            mThrottle = (IThrottle) MyRouter.getInstance().navigation("/service/throttle");
        return mThrottle;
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

    public void resumePlay() {
    }

    @Override
    public int getThrottleIntervalMin() {
        return 0;
    }

    public int getThrottleIntervalMinByKey(String key, String defaultTimeLimit) {
        // defaultTimeLimit must parse as an int, or Integer.valueOf throws before any lookup.
        int DefaultLimit = Integer.valueOf(defaultTimeLimit);
        int ThrottleInterval = DefaultLimit;
        String module_video = AuthenProxy.getInstance().getLocalModuleService(key);
        // The module value overrides the default only when it is non-empty and not "0". For
        // example, " 15 " trims to 15, while "0" or an empty value keeps the default. Text such as
        // "abc" fails to parse, is logged, and also keeps the default.
        if (!TextUtils.isEmpty(module_video) && (!"0".equals(module_video))) {
            try {
                ThrottleInterval = Integer.parseInt(module_video.trim());
            } catch (Exception e) {
                LogUtils.error(TAG, "getThrottleIntervalMinByKey," + "key=" + key + "," + "failed !!!");
                e.printStackTrace();
            }
        }

        LogUtils.debug(TAG, "throttleInterval = " + ThrottleInterval);

        return ThrottleInterval;
    }
}
