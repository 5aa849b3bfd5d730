package com.lanvezo.ott.proxy.appforward;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lanvezo.ott.utils.GlobalContext;

import java.util.List;

/**
 * Finds how to open an installed app: appName is its package name or its label; the answer is its
 * launcher screen.
 */
public class AppForwardUtils {
    private static final AppForwardUtils INSTANCE = new AppForwardUtils();

    private AppForwardUtils() {
    }

    public static AppForwardUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no installed app with a launcher screen matches.
     */
    public AppForwardInfo getAppForwardInfo(String appName) {
        Context context = GlobalContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(appName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
        main.removeCategory(Intent.CATEGORY_LAUNCHER);
        main.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        launchers.addAll(pm.queryIntentActivities(main, 0));
        for (ResolveInfo info : launchers) {
            if (info.activityInfo == null) {
                continue;
            }
            ApplicationInfo app = info.activityInfo.applicationInfo;
            CharSequence label = app == null ? null : pm.getApplicationLabel(app);
            if (appName.equals(info.activityInfo.packageName) || (label != null && appName.contentEquals(label))) {
                AppForwardInfo forward = new AppForwardInfo();
                forward.ActionName = Intent.ACTION_MAIN;
                forward.PackageName = info.activityInfo.packageName;
                forward.ClassName = info.activityInfo.name;
                return forward;
            }
        }
        return null;
    }
}
