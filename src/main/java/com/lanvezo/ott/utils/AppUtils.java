package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * App-level helpers: task cleanup, home-app check and whether the sign-in icon is shown.
 */
public class AppUtils {

    /**
     * Finishes and removes every task of this app.
     */
    public static void cleanCurrentApp(Context context) {
        if (context == null) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    task.finishAndRemoveTask();
                }
            }
        } catch (Throwable e) {
            LogUtils.error("AppUtils", "cleanCurrentApp failed: " + e);
        }
    }

    /**
     * True when this app is the default HOME app.
     */
    public static boolean isHome(Context context) {
        if (context == null) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The BesTV sign-in icon is shown unless the box signs in with the operator account.
     */
    public static boolean isUserSignViewShowing() {
        return !OemUtils.isNeedOperLogin();
    }
}
