package com.lanvezo.switcher.hisfav;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Whether history and favourites live in the cloud: the module switch TM_CLOUD_HIS_FAV ("1" =
 * cloud). The value is fetched once from the server and then kept.
 */
public class HisFavSwitchHelper {
    private static final String MODULE_CODE = "TM_CLOUD_HIS_FAV";
    private static final HisFavSwitchHelper INSTANCE = new HisFavSwitchHelper();

    private volatile String mValue = null;

    private HisFavSwitchHelper() {
    }

    public static HisFavSwitchHelper getInstance() {
        return INSTANCE;
    }

    /** The switch value when already known, else null (call getCloudHisFavBlock off the main thread). */
    public String getCloudHisFavNonBlock() {
        return mValue;
    }

    /** Asks the server (blocking); falls back to the locally kept module value. */
    public String getCloudHisFavBlock() {
        String value = null;
        try {
            AuthenProxy proxy = AuthenProxy.getInstance();
            value = proxy.getModuleService(MODULE_CODE);
            if (value == null) {
                value = proxy.getLocalModuleService(MODULE_CODE);
            }
        } catch (Throwable e) {
            LogUtils.error("HisFavSwitchHelper", "getCloudHisFavBlock failed: " + e);
        }
        if (value != null) {
            mValue = value;
        }
        return value;
    }

    public boolean isSupportCloudHisFav(String value) {
        return value != null && "1".equals(value.trim());
    }
}
