package com.lanvezo.ott.b2badapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvezo.ott.b2badapter.utils.DbscUninstallUtilActivity;
import com.lanvezo.ott.utils.LogUtils;

/**
 * bestv.ott.action.logined
 * 1. do uninstall
 */
public class DbscReceiver extends BroadcastReceiver {

    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    int mInstalledVersionCode ;
    String mInstalledVersionName;
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the logined broadcast is handled. Any other action on this receiver is ignored.
        if ("bestv.ott.action.logined".equals(intent.getAction())) {
            try {
                LogUtils.debug("DbscReceiver", "received logined ,unisntall start");
                mContext = context;
                // The dialog opens only when the package is installed and its version name and
                // code match one of the pairs in needUninstall.
                if (needUninstall("com.lanvezo.ott.baseservices")) {
                    Intent intentUninstall = new Intent(context,DbscUninstallUtilActivity.class);
                    intentUninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //Activity required
                    intentUninstall.putExtra("package", "com.lanvezo.ott.baseservices");
                    // mInstalledVersionName and mInstalledVersionCode are filled by hasBesTVApp during
                    // needUninstall, so that check must run before these extras are read.
                    intentUninstall.putExtra("name", mInstalledVersionName);
                    intentUninstall.putExtra("version", mInstalledVersionCode);
                    context.startActivity(intentUninstall);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * check bestv virsion
     * @param packageName
     * @return true if bestv versionCode==some vension
     */
    private boolean needUninstall(String packageName) {
        // hasBesTVApp must run first because it loads mPackageInfo, which isVersion reads. Since
        // && short-circuits, isVersion never runs when the package is absent.
        return hasBesTVApp(packageName) && (isVersion("BesTV_LiteI_DBSC_5.5.1807.4", 55006) ||
                isVersion("BesTV_LiteI_DBSC_5.5.1807.2", 55002));
    }

    /**
     * check bestv exists or not
     * @param packageName
     * @return true if bestv exits
     */
    private boolean hasBesTVApp(String packageName) {
        // Returns false when the package is not installed. The lookup failure is only logged.
        boolean has = false;
        try {
            mPackageManager = mContext.getPackageManager();
            mPackageInfo = mPackageManager.getPackageInfo(packageName,0);
            if (mPackageInfo != null) {
                mInstalledVersionName = mPackageInfo.versionName;
                mInstalledVersionCode = mPackageInfo.versionCode ;
                has = true;
            }
        }catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return has;
    }

    /**
     * check bestv version
     * @param versionName
     * @param versionCode
     * @return true if  if bestv versionCode==some vension
     */
    private boolean isVersion(String versionName, int versionCode) {
        // Both the version name and the version code must match exactly. A matching code with a
        // different name gives false.
        return mPackageInfo != null && mPackageInfo.versionName.equals(versionName) && mPackageInfo.versionCode == versionCode; }

}
