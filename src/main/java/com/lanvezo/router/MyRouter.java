package com.lanvezo.router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.utils.LogUtils;

/**
 * A thin wrapper over ARouter. The app's own service routes ("/service/throttle") are answered
 * here, so they work also where ARouter has no generated route tables; any other path goes to
 * ARouter.
 */
public class MyRouter {
    public static final String PATH_THROTTLE = "/service/throttle";
    private static final MyRouter INSTANCE = new MyRouter();

    private volatile boolean mARouterReady = false;

    private MyRouter() {
    }

    public static MyRouter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        try {
            ARouter.init(application);
            mARouterReady = true;
        } catch (Throwable e) {
            LogUtils.warn("MyRouter", "ARouter init failed, only the app's own routes work: " + e);
        }
    }

    /**
     * The provider or page object for the path; null when nothing answers it.
     */
    public Object navigation(String path) {
        if (PATH_THROTTLE.equals(path)) {
            return Throttle.getInstance();
        }
        if (!mARouterReady) {
            return null;
        }
        try {
            return ARouter.getInstance().build(path).navigation();
        } catch (Throwable e) {
            LogUtils.warn("MyRouter", "no route for " + path + ": " + e);
            return null;
        }
    }
}
