package com.lanvezo.ott.inside.devtool.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Installed packages and whether they run, for the app list of the developer tools.
 */
public class AppUtils {

    public static List<PackageInfo> getAppsInfo(PackageManager packageManager) {
        return packageManager.getInstalledPackages(0);
    }

    /** True when a running process belongs to the package. */
    public static boolean isAppRunning(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    || (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName))) {
                return true;
            }
        }
        return false;
    }
}
