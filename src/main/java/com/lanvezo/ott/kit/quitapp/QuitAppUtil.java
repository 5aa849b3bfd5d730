/*
 * Ends the app or sends it to the background when the user leaves, and reports whether the
 * launcher may go back. quitApp uses a server module switch to choose between killing the process
 * and moving the task to the back. forceQuitApp kills the process regardless of the switch.
 */
package com.lanvezo.ott.kit.quitapp;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class QuitAppUtil {


    private static final String TAG = "QuitAppUtil";
    private Context mCtx;
    /**
     * Value that getLauncherCanBack reports for OEMs outside its list when the app is not home; it
     * starts as true.
     */
    private boolean mLauncherCanback = true;

    public QuitAppUtil() {
        mCtx = GlobalContext.getInstance().getContext();
    }

    /**
     * Only the exact value "0" turns force quit off; null, empty or any other value keeps it on.
     */
    private boolean isSwitchValueForceQuitApp() {
        boolean isForceQuitApp = true;
        String swichValue = AuthenProxy.getInstance().getModuleService("TM_QUIT_APP_FINISH_SWITCH");
        LogUtils.debug(TAG, "isSwitchValueForceQuitApp  swichValue:" + swichValue);
        if ("0".equals(swichValue)) {
            isForceQuitApp = false;
        }
        return isForceQuitApp;
    }

    public void quitApp(Activity activity) {
        // A null or already finishing activity is ignored, so repeated quit calls do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean switchIsOpen = isSwitchValueForceQuitApp();

        if (switchIsOpen) {
            killSelfProcess(activity);
        } else {
            // Keeps the process alive and only moves the whole task behind other apps.
            activity.moveTaskToBack(true);
        }
    }

    public void forceQuitApp(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        killSelfProcess(activity);
    }

    private void killSelfProcess(Activity activity) {
        // The application context is taken before finish, so cleanup does not depend on the
        // finishing activity. System.exit then ends the process, so nothing after this call runs.
        Context context = activity.getApplicationContext();
        activity.finish();
        AppUtils.cleanCurrentApp(context);
        System.exit(0);
    }

    public void setLauncherCanBack(boolean mLauncherCanback) {
        this.mLauncherCanback = mLauncherCanback;
    }

    public boolean getLauncherCanBack() {
        // These OEM codes allow going back whatever the home state or the value set through the
        // setter.
        if ("HWSC".equals(ConfigProxy.getInstance().getTargetOEM())
                || "DBSC".equals(ConfigProxy.getInstance().getTargetOEM())
                || "DCWH".equals(ConfigProxy.getInstance().getTargetOEM())
                || "JMTY".equals(ConfigProxy.getInstance().getTargetOEM())
                || "XMSC".equals(ConfigProxy.getInstance().getTargetOEM())
                || "CHTV".equals(ConfigProxy.getInstance().getTargetOEM())
                || "KUKA".equals(ConfigProxy.getInstance().getTargetOEM())
                || "LNQD".equals(ConfigProxy.getInstance().getTargetOEM())
                || "LXQD".equals(ConfigProxy.getInstance().getTargetOEM())
                || "SYQD".equals(ConfigProxy.getInstance().getTargetOEM())
                || "FXSC".equals(ConfigProxy.getInstance().getTargetOEM())
                || "XPQD".equals(ConfigProxy.getInstance().getTargetOEM())
                || "JDFKID".equals(ConfigProxy.getInstance().getTargetOEM())
                || "SFSC".equals(ConfigProxy.getInstance().getTargetOEM())
                ) {
            return true;
        } else {
            // When this app is the home app, going back is refused.
            if (AppUtils.isHome(GlobalContext.getInstance().getContext())) {
                return false;
            } else {
                return mLauncherCanback;
            }
        }
    }
}
