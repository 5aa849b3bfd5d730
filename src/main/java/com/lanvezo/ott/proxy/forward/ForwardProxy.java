package com.lanvezo.ott.proxy.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * Opens system screens for the app's pages.
 */
public class ForwardProxy {
    private static final ForwardProxy INSTANCE = new ForwardProxy();
    private Context mContext;

    private ForwardProxy() {
    }

    public static ForwardProxy getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The system's network settings (Wi-Fi and others), with optional extras; the general
     * settings when the box has no such screen.
     */
    public boolean startNetSetting(Activity activity, Bundle extras) {
        Context context = activity != null ? activity : mContext;
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (uiutils.startActivitySafely(context, intent)) {
            return true;
        }
        LogUtils.warn("ForwardProxy", "no network settings screen, opening settings");
        return uiutils.startActivitySafely(context, new Intent(Settings.ACTION_SETTINGS));
    }
}
