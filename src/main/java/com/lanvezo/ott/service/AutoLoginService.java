package com.lanvezo.ott.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Signs in without the boot guide: opens the OSS account if needed, then logs in, through the
 * gateway's authen provider.
 */
public class AutoLoginService extends IntentService {
    private static final String TAG = "AutoLoginService";
    private static final long TIMEOUT_MS = 30000;

    public AutoLoginService() {
        super("AutoLogin");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AuthenProxy proxy = AuthenProxy.getInstance();
        proxy.init(getApplicationContext());
        if (proxy.isOssLogined()) {
            LogUtils.debug(TAG, "already signed in");
            return;
        }
        if (!proxy.isOssOpened()) {
            BesTVResult open = proxy.ossOpen(null, TIMEOUT_MS);
            LogUtils.debug(TAG, "ossOpen: " + open);
            if (!proxy.isOssOpened()) {
                return;
            }
        }
        BesTVResult login = proxy.ossLogin(null, TIMEOUT_MS);
        LogUtils.debug(TAG, "ossLogin: " + login + ", signed in=" + proxy.isOssLogined());
    }
}
