/*
 * Entry points for application start-up. doAfterAppStarted runs module initialisation in every
 * process. In the main process it then either runs the after-login steps right away, when the user
 * is already logged in, or registers the app status receiver when not. Finally it registers the
 * data-clear receiver in every process. doAfterLogined calls each after-login step in a fixed
 * order and then initialises the ad proxy.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.adadapter.slt.SltProxy;
import com.lanvezo.ott.utils.LogUtils;

public class AppInit {

    /**
     * 应用启动时，初始化所有模块并注册广播
     */
    public static void doAfterAppStarted(Application application) {

        AllModulesInitUtil.INSTANCE.doModulesInit(application);		//先初始化所有模块


        //如果是默认进程，执行动态受到器的注册
        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(application)) {


            boolean isLogined = AllModulesInitUtil.INSTANCE.isLogined();


            if (isLogined) {
                doAfterLogined(application.getApplicationContext());

                doAfterOttStarted(application.getApplicationContext());
            } else {
                // 未登录时注册应用状态广播
                AllDynamicReceiverUtil.INSTANCE.registerAppStatusReceiver(application);
            }
        }

        // 所有进程都能收到
        AllDynamicReceiverUtil.INSTANCE.registerDataClearBroadcastReceiver(application);

    }

    /**
     * 用户登录后，执行的操作
     */
    public static void doAfterLogined(Context context) {
        // The steps run in the order written; because some of them do not catch exceptions, a
        // failure in one of those skips every later step, including the ad proxy.
        LogUtils.showLog("AppInit", "doAfterLogined");
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForDataCenter(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForUpgrade(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLogmanager(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForOttData(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForWeather(context);

        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForPluginManager(context); // plugin
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForMultiScreenManager(context);   // 登录成功之后再启动
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForThrottle(context);     // 限流保护

        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForStartOttCService(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLoadingBg(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForModuleSwitch(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForBitRate(context);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForReactNative(context);

        //广告
        SltProxy.INSTANCE.init();
    }

    public static void doAfterOttStarted(Context context) {
        // This only logs; nothing else runs after OTT start.
        LogUtils.showLog("AppInit", "doAfterOttStarted");
    }
}
