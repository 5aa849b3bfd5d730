/*
 * Holds app startup, outside processes whose name contains ":mini", until the secondary dex is
 * ready, then installs MultiDex and runs app setup. A version name and the SHA1 digest of
 * classes2.dex from the APK manifest are kept in two SharedPreferences files. needWait compares
 * them with the running APK, and waitForDexopt starts DexDaemonService and polls needWait.
 * installFinish, called by that service, writes the current values so the polling can end.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.launcher.LauncherApplication;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.router.MyRouter;

import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MyApplication extends Application {

    /**
     * Digest read once per process in attachBaseContext; needWait treats a null value as empty.
     */
    protected static String mSavedCache = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (TextUtils.isEmpty(mSavedCache)) {
            mSavedCache = get2thDexSHA1(base);
            LogUtils.debug("loadDex","dex2-sha1 "+ mSavedCache+","+getPackageInfo(base).versionName);
        }

        // The ":mini" check comes first, so that process neither waits nor installs MultiDex here.
        if (!quickStart(true)){
            boolean isForeground = isTopApp(base);
            Log.d("MyApplication", "isForeground : "+ isForeground);
            // needWait runs before the foreground test and may store the new version even when the
            // app is in the background and no wait follows.
            if (needWait(base) && isForeground) {
                waitForDexopt(base);
            }
            LogUtils.debug("loadDex","wait finish.");
            // This runs after the wait however it ended: success, timeout or a failed service
            // start.
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        // In a ":mini" process even super.onCreate is skipped, along with logging setup, router
        // init and AppInit.
        if (!quickStart(false)){
            super.onCreate();
            LogUtils.setPriority(LogUtils.Priority.INFO);

            if (AllModulesInitUtil.INSTANCE.isDefaultProcess(getApplicationContext())) {
                // 初始化 路由器
                MyRouter.getInstance().init(this);
            }

            BuildSwitch.INSTANCE.setBrick(false);

            LogUtils.debug("MyApplication", "onCreate, processPid: " + android.os.Process.myPid());
            AppInit.doAfterAppStarted(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LogUtils.debug("MyApplication", "onTerminate..");

        AllModulesInitUtil.INSTANCE.unRegisteLogSwitch(this);
        // Receivers and the launcher are released only in the default process, while
        // unRegisteLogSwitch above runs in every process.
        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(getApplicationContext())) {
            LogUtils.debug("MyApplication", "onTerminate..");

            AllDynamicReceiverUtil.INSTANCE.unregisterAllReceiver(this);

            LauncherApplication.getInstance().stop(getApplicationContext());
        }
    }

    /**
     * @param context 上下文
     * @return 应用是否在前台
     */
    public static boolean isTopApp(final Context context) {

        final ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is fetched. The result is true when its top activity is in this
        // package or this process name contains "xiri", and only if that list is non-empty.
        final java.util.List<android.app.ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            final android.content.ComponentName topActivity = taskInfo.get(0).topActivity;
            boolean isXiriProcess = isXiriProcess(context);
            Log.d("MyApplication", "topActivity : "+topActivity.getPackageName()+" : "+topActivity.getClassName());
            if (topActivity.getPackageName().equals(context.getPackageName()) || isXiriProcess) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiriProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid; if it is not listed, the name stays empty and the result is
        // false.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (pid == process.pid) {
                processName = process.processName;
                LogUtils.showLog("MyApplication", "isXiriProcess = " + processName);
                break;
            }
        }
        return processName != null && processName.contains("xiri");
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pkManager = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            LogUtils.error(e.getLocalizedMessage());
            // On lookup failure a blank PackageInfo is returned instead of throwing.
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * Storing the current version name and a fresh digest lets needWait return false, provided the
     * digest equals mSavedCache.
     */
    public void installFinish(Context context) {
        SharedPreferences spfs = context.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = spfs.edit();
        editor.putString("version", getPackageInfo(context).versionName).apply();

        SharedPreferences classesSpfs = context.getSharedPreferences("classes_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor1 = classesSpfs.edit();
        editor1.putString("dex2-SHA1-Digest", get2thDexSHA1(context)).apply();
    }

    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(getPackageName(), DexDaemonService.class.getName());

        // The "xiri" extra makes DexDaemonService skip the delayed process kill in onDestroy.
        if (isXiriProcess(base)) {
            intent.putExtra("xiri", true);
        }
        intent.setComponent(cn);
        try {
            base.startService(intent);
        } catch (Exception e) {
            // If the service cannot be started there is nothing to wait for, so the caller goes
            // straight on to MultiDex.install.
            return;
        }

        long startWait = SystemClock.elapsedRealtime();
        //最长等待时间，这里默认是30秒。
        long waitTime = 30 * 1000;
        // The earlier needWait call in attachBaseContext already stored the current version, so
        // this loop mostly waits for the stored digest to match mSavedCache. It polls every 200 ms
        // and gives up at 30000 ms; for example, a nowWait of 30012 returns at once.
        while (needWait(base)) {
            try {
                long nowWait = SystemClock.elapsedRealtime() - startWait;
                LogUtils.debug("loadDex","wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The attach flag only picks the log text. The result is true when the process name contains
     * ":mini" and false when the name cannot be found.
     */
    public boolean quickStart(boolean attach) {
        String curProcess = getCurProcessName(this);
        if (attach) {
            LogUtils.debug("loadDex", "attach curProcess=" + curProcess);
        } else {
            LogUtils.debug("loadDex", "oncreate curProcess=" + curProcess);
        }
        return curProcess != null && curProcess.contains(":mini");
    }

    /**
     * Gives null when the pid is not in the running list or the lookup throws.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * This is a two-step check. If the stored version is missing or differs from the installed
     * versionName, it stores the new one and returns true at once. Otherwise it returns true while
     * the stored classes2.dex digest differs from mSavedCache.
     */
    static boolean needWait(Context context) {
        SharedPreferences sp = context.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS);
        String version = sp.getString("version", "");
        if (!getPackageInfo(context).versionName.equals(version)) {
            sp.edit().putString("version", getPackageInfo(context).versionName).apply();
            return true;
        }

        SharedPreferences classesSpfs = context.getSharedPreferences("classes_info", Context.MODE_MULTI_PROCESS);
        String saved = classesSpfs.getString("dex2-SHA1-Digest", "");
        return !saved.equals(mSavedCache == null ? "" : mSavedCache);
    }

    /**
     * 获取第2个DEX文件SHA1校验值
     *
     * @param context 系统上下文
     * @return 第2个DEX SHA1校验值，失败时为null
     */
    private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;

        JarFile jar = null;
        try {
            // The APK at sourceDir is opened as a jar so its manifest's per-entry section for
            // classes2.dex can be read.
            jar = new JarFile(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("classes2.dex");

            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the jar once it has opened, on both the digest-return and exception paths.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
