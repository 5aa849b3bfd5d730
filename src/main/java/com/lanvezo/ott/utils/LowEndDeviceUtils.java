package com.lanvezo.ott.utils;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

/**
 * Keeps the list of device models the server marks as low-end (module service
 * TM_LOW_END_DEVICES, models separated by ',' or ';').
 */
public class LowEndDeviceUtils {
    private static final String MODULE_CODE = "TM_LOW_END_DEVICES";
    private static volatile String sModels = null;

    /**
     * Fetches the module value; blocks, so call it off the main thread.
     */
    public static void updateModuleServiceValue() {
        try {
            String value = AuthenProxy.getInstance().getModuleService(MODULE_CODE);
            sModels = value == null ? "" : value;
            LogUtils.debug("LowEndDeviceUtils", "low end devices = " + sModels);
        } catch (Throwable e) {
            LogUtils.error("LowEndDeviceUtils", "updateModuleServiceValue failed: " + e);
        }
    }

    static boolean isListedModel(String model) {
        String models = sModels;
        if (TextUtils.isEmpty(models) || TextUtils.isEmpty(model)) {
            return false;
        }
        for (String m : models.split("[,;]")) {
            if (model.trim().equalsIgnoreCase(m.trim())) {
                return true;
            }
        }
        return false;
    }
}
