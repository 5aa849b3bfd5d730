package com.lanvezo.ott.proxy.qos.keyutils;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * The remote's global keys: SEARCH opens search, SETTINGS the BesTV settings and TV the home page,
 * from any screen. Acts on the first key-down of a press.
 */
public class BesTVKeyUtil {
    private static BesTVKeyUtil sInstance;
    private final Context mContext;

    private BesTVKeyUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BesTVKeyUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BesTVKeyUtil(context);
        }
        return sInstance;
    }

    /**
     * Returns whether the key is a global key that was acted on.
     */
    public boolean ProcessKey(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
            return false;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SEARCH:
                action = "bestv.ott.action.search";
                break;
            case KeyEvent.KEYCODE_SETTINGS:
                action = "bestv.ott.action.bestvsetting";
                break;
            case KeyEvent.KEYCODE_TV:
                action = "bestv.ott.action.launcher.gw";
                break;
            default:
                return false;
        }
        LogUtils.debug("BesTVKeyUtil", "global key " + event.getKeyCode() + " -> " + action);
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        return uiutils.startActivitySafely(mContext, intent);
    }
}
