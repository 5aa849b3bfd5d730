/*
 * Runs the per-module steps that follow a successful login, each as a separate method on a single
 * enum instance so the caller decides the order. The steps refresh the data center and market
 * rules, clear the inside-upgrade flag and send a boot QoS log. They also start the weather,
 * plugin, multi-screen, React upgrade and service-core services, load loading-screen and power-on
 * ad resources, and initialise module switches, throttling and bit rates. Most steps catch their
 * own exceptions and only print them; the upgrade, log manager, loading background and bit rate
 * steps do not, so a failure there reaches the caller.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanvezo.baseplayer.utils.BitRateDataSource;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.multiscreen.MultiScreenApplication;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.qos.logs.BootAndShutdownQosLog;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ModuleSwitchUtil;
import com.lanvezo.ott.utils.uiutils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public enum AllModulesAfterLoginUtil {
    INSTANCE;

    public void doAfterLoginForDataCenter(Context context) {
        LogUtils.debug("enter afterLoginForDataCenter");
        try {
            // Any exception here stops the remaining data-center calls but is only printed, so the
            // later modules still run.
            OttContext.getInstance().init(context.getApplicationContext());
            OttContext.getInstance().doAfterLogined();
            MarketDataCache.INSTANCE.tryUpdateMarketRules();
            OttDataManager.INSTANCE.updateContainer();

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("leave doAfterLoginForDataCenter");
    }

    public void doAfterLoginForUpgrade(Context context) {
        uiutils.setPreferenceKeyIntValue(context, "insideUpgradeMode", 0); // clear inside upgrade flag
    }

    public void doAfterLoginForLogmanager(Context context) {
        BootAndShutdownQosLog qosLog = new BootAndShutdownQosLog();
        qosLog.setAction(0);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    public void doAfterLoginForOttData(Context context) {

    }

    public void doAfterLoginForWeather(Context context) {
        try {
            Intent ittweather = new Intent("bestv.ott.action.weatherservice");
            uiutils.startInternalService(context, ittweather);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForLoadingBg(Context context) {
        UpgradeResTask.getInstance().startQueryLoadingBg();
        PowerOnAdsLoader.getInstance().startQueryLoadingPowerOnAd();
    }

    public void doAfterLoginForModuleSwitch(Context context) {
        // ModuleSwitchUtil.init runs on an RxJava IO thread, so this method returns at once; the
        // emitter never emits or completes, and the subscription serves only to trigger the work.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                ModuleSwitchUtil.INSTANCE.init();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 插件管理模块
     * @param context
     */
    public void doAfterLoginForPluginManager(Context context) {
        try {
            startPluginService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多屏互动
     * @param context
     */
    public void doAfterLoginForMultiScreenManager(Context context) {
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForMultiScreenManager");
            MultiScreenApplication.getInstance().init(context);
            MultiScreenApplication.getInstance().startMultiService(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 限流保护
     * @param context
     */
    public void doAfterLoginForThrottle(Context context) {
        try {
            // getInstance is called before checkOssAsync, and its result is not kept.
            Throttle.getInstance();
            Throttle.checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPluginService(Context context) {
        PluginManage pluginManage = PluginManage.getInstance();
        // The plugin service starts only when PluginManage reports the feature enabled; otherwise
        // nothing happens.
        if (pluginManage.isEnable()) {
            Intent intent = new Intent(context, PluginService.class);
            context.startService(intent);
        }
    }

    public void doAfterLoginForStartOttCService(Context context) {
        try {
            // The service core is started only when its package is installed with a version code
            // below 2609. For example, 2608 falls through to startService, while 2609 or higher
            // returns. A missing package throws, which is caught and also returns.
            PackageInfo packinfo = context.getPackageManager().getPackageInfo("com.lanvezo.ott.bestvServiceCore", 0);
            if (packinfo.versionCode >= 2609) {
                LogUtils.debug("AllModulesAfterLoginUtil", "bestvServiceCore version 2609");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
            // ignore 不存在bestvServiceCore 的情况下
        }


        Intent startIntent = new Intent("com.lanvezo.ott.aidl.IAidlOttCService");
        // Setting the package makes the action intent explicit, aimed at the service-core app.
        startIntent.setPackage("com.lanvezo.ott.bestvServiceCore");
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForStartOttCService");
            context.startService(startIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void doAfterLoginForBitRate(Context context) {
        BitRateDataSource.INSTANCE.initNetBitRateEntityList();  //初始化码率
    }

    /**
     * 启动更新React包的服务
     * @param context
     */
    public void doAfterLoginForReactNative(Context context) {
        try {
            Intent startService = new Intent("bestv.ott.action.react.upgrade.service");
            uiutils.startInternalService(context, startService);
        }  catch (Exception e) {
            // Unlike the other steps, failures here are logged as warnings through LogUtils, with
            // the stack trace, rather than printed.
            LogUtils.warn("AllModulesAfterLoginUtil", "[doAfterLoginForReactNative] " + Log.getStackTraceString(e));
        }
    }
}
