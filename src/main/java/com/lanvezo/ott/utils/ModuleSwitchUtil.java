package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

/**
 * Refreshes, after login, the module switches the app reads later through
 * AuthenProxy.getLocalModuleService, so that they hold the server's current values.
 */
public enum ModuleSwitchUtil {
    INSTANCE;

    private static final String[] SWITCH_CODES = {
            "TM_QUIT_APP_FINISH_SWITCH",
            "TM_THROTTLE_SWITCH",
            "TM_THROTTLE_WAIT_IN_MIN",
            "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN",
            "TM_THROTTLE_VIDEO_WAIT_IN_MIN",
            "TM_SCREEN_SAVER_SWITCH",
            "TM_SCREEN_SAVER_WAIT_IN_SEC",
            "TM_CLOUD_HIS_FAV",
            "TM_GRAY_MODE",
            "TM_NO_MARQUEE_DEVICES",
    };

    /**
     * Blocking; AllModulesAfterLoginUtil runs it on an io thread.
     */
    public void init() {
        AuthenProxy proxy = AuthenProxy.getInstance();
        for (String code : SWITCH_CODES) {
            try {
                String value = proxy.getModuleService(code);
                LogUtils.debug("ModuleSwitchUtil", code + " = " + value);
            } catch (Throwable e) {
                LogUtils.error("ModuleSwitchUtil", "init " + code + " failed: " + e);
            }
        }
    }
}
