package com.lanvezo.ott.intf;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 * Hands out the app's implementations of the shared services (sign-in, loader, QoS, config).
 * init runs once at app start in the default process.
 */
public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();

    private final IConfig mConfig = new IConfig() {
        @Override
        public boolean isInsideLiteMode() {
            return OemUtils.isInsideLite();
        }
    };

    private AdapterManager() {
    }

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the sign-in proxy to the gateway providers; before this every sign-in query fails.
     */
    public void init(Context context) {
        LogUtils.debug("AdapterManager", "init");
        getAuth().init(context.getApplicationContext());
    }

    public IAuth getAuth() {
        return AuthenProxy.getInstance();
    }

    public ILoader getLoader() {
        return LoaderProxy.getInstance();
    }

    public IQosManagerProxy getQosManagerProxy() {
        return QosManagerProxy.getInstance();
    }

    public IConfig getConfig() {
        return mConfig;
    }
}
