package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Device model checks.
 */
public class DeviceUtils {

    /**
     * A low-RAM device, or a model on the low-end list the server gives (see LowEndDeviceUtils).
     */
    public static boolean isLowEndDevice() {
        Context context = GlobalContext.getInstance().getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                return true;
            }
        }
        return LowEndDeviceUtils.isListedModel(Build.MODEL);
    }

    /**
     * The R1229 box, whose system volume needs a correction at start.
     */
    public static boolean isR1229() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("R1229");
    }
}
