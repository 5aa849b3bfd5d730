/*
 * Singleton entry point that stores the Android context for the rest of the SDK and runs startup.
 * init records the app key and device id in AppManager, requests the server certificate, refreshes
 * host IPs, starts app validation and clears queued auth polling. getContext returns null until
 * init has run.
 */
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

import com.jd.smartcloudmobilesdk.net.CertChecker;
import com.jd.smartcloudmobilesdk.net.HttpDns;
import com.jd.smartcloudmobilesdk.shopping.auth.AuthResultPoller;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.validation.ValidateManager;

public class JDSmartSDK {

    private Context context;

    private JDSmartSDK() {
    }

    private static final class InstanceHolder {
        private static final JDSmartSDK instance = new JDSmartSDK();
    }

    public static JDSmartSDK getInstance() {
        return InstanceHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 鉴权、初始化等
     * @param context    上下文对象
     * @param appKey     云智后台分配的App凭证
     */
    public void init(Context context, String appKey, String deviceId) {
        // Stored first, because AppManager, CertChecker and ValidateManager read the context
        // through getContext during the calls below.
        this.context = context;
        JLog.isOpenDebug = false;
        //set app key
        AppManager.getInstance().setAppKey(appKey);
        //set device id
        AppManager.getInstance().setDeviceId(deviceId);
        //fetch cert
        CertChecker.CertCheckerHolder.getInstance().fetchServerCertificate();
        HttpDns.getInstance().refreshHostIps();
        //app validate
        ValidateManager.validateApp();
        //清除轮询的任务队列和定时器
        AuthResultPoller poller = AuthResultPoller.getInstance();
        // Drops queued poll work left from earlier use before stopIfDone is called; nothing is
        // done when the queue is null.
        if (poller.pending != null) {
            poller.pending.clear();
            poller.stopIfDone();
        }
    }

}
