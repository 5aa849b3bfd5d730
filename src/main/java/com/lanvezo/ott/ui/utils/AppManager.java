package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;

/**
 * Leaves the app.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Closes every screen (task) of the app; the process itself is left to the system. */
    public void exitApp() {
        AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
    }
}
