/*
 * Performs the start-up initialisation of every module when the application is created.
 * doModulesInit first applies the stored log switches and sets up the global and voice contexts in
 * every process. Only in the main process, whose name equals the package name, does it initialise
 * the adapter, launcher, category and crash-handler modules, optionally start the media proxy and
 * load local streams. It then registers a receiver that changes the log switches at runtime from a
 * broadcast. Process detection looks up the current pid among the running app processes.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.CategoryApplicationInitProxy;
import com.lanvezo.ott.launcher.LauncherApplication;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaproxy.MediaProxyService;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.fun.crash.HandlerCrash;

import java.util.Iterator;
import java.util.List;

/**
 * 全局每个模块都有init操作
 */
public enum AllModulesInitUtil {
    INSTANCE;


    /**
     * Held so that unRegisteLogSwitch can unregister the same receiver; it stays null until
     * listenLogSwitch runs.
     */
    private BroadcastReceiver logSwitchListener = null;

    /**
     * The log switches are applied first so that the debug logging in the rest of this method
     * follows the stored settings.
     */
    public void doModulesInit(Application application) {


        // init log switch status
        initLogSwitch(application);

        GlobalContext.getInstance().init(application.getApplicationContext());
        VoiceTagRepository.getInstance().setContext(application.getApplicationContext());


        String processName = getProcessName(application.getApplicationContext());
        LogUtils.debug("AllModulesInitUtil", "onCreate, processName: " + processName);

        if (isDefaultProcess(application)) {
            LogUtils.debug("AllModulesInitUtil", "defaultProcess:" + processName);
            Context context = application.getApplicationContext();
            AdapterManager.getInstance().init(context);
            LauncherApplication.getInstance().init(context);
            CategoryApplicationInitProxy.getInstance().init(context);
            HandlerCrash.getInstance().init(context); //init erro log hander
            // Only a local media-proxy flag of 1 switches the player to proxy type 1 and starts
            // MediaProxyService; a SecurityException from starting it is printed and
            // initialisation continues.
            if (ConfigProxy.getInstance().getLocalConfig().getMediaproxyFlag() == 1) {
                BesTVMediaPlayer.setProxyType(1);
                try {
                    application.startService(new Intent(application, MediaProxyService.class));
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

            }
            OttDataManager.INSTANCE.initLocalStream();
        }

        listenLogSwitch(application);

    }

    private void initLogSwitch(Context context) {
        // init log switch status
        SharedPreferences sharedPrefs = context.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        // With nothing stored, normal logs are on and debug logs are off; updateLogSwitch uses the
        // same defaults for missing extras.
        boolean logSwitchFlag = sharedPrefs.getBoolean("LOG_SWITCH", true);
        boolean debugSwitchFlag = sharedPrefs.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(logSwitchFlag, debugSwitchFlag);

    }

    private void updateLogSwitch(Intent intent) {
        boolean logSwitchFlag = intent.getBooleanExtra("LOG_SWITCH", true);
        boolean debugSwitchFlag = intent.getBooleanExtra("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(logSwitchFlag, debugSwitchFlag);
    }

    private void listenLogSwitch(Application application) {

        IntentFilter filter = new IntentFilter("bestv.ott.action.log_switch_toggle");
        logSwitchListener = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if ("bestv.ott.action.log_switch_toggle".equals(intent.getAction())) {
                    // update log
                    updateLogSwitch(intent);
                }
            }
        };

        application.registerReceiver(logSwitchListener, filter);
    }


    public void unRegisteLogSwitch(Context context) {

        if (logSwitchListener != null) {
            context.unregisterReceiver(logSwitchListener);
        }
    }

    public boolean isDefaultProcess(Context cxt) {
        boolean isDefalterProcess = false;
        String processName = getProcessName(cxt);
        // A process not found in the running list yields null and is treated as not the default
        // process.
        if (processName != null) {
            LogUtils.debug("AllModulesInitUtil", "getProcessName : " + processName);
            // Example: a process named exactly after the package is the default one, while a name
            // with a suffix after a colon is not.
            isDefalterProcess = processName.equals(cxt.getApplicationContext().getPackageName());
        }

        return isDefalterProcess;
    }

    public String getProcessName(Context cxt) {
        String processName = null;
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
        // getRunningAppProcesses can return null, in which case the name stays null.
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            int pid = android.os.Process.myPid();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }

        return processName;
    }


    public boolean isLogined() {
        return AuthenProxy.getInstance().isOssLogined();
    }


}
