package com.lanvezo.ott.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvezo.ott.guide.internet.InternetState;
import com.lanvezo.ott.guide.utils.InternetUtils;
import com.lanvezo.ott.utils.GlobalContext;

/**
 * The guide's link to the application: its context, and the network receiver that feeds
 * InternetState while the guide runs.
 */
public enum GuideApplicationProxy {
    INSTANCE;

    private BroadcastReceiver mNetReceiver = null;

    public Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    /** Follows connectivity changes until unregisterNetReceiver; once only. */
    public synchronized void registerNetReceiver() {
        Context ct = getContext();
        if (mNetReceiver != null || ct == null) {
            return;
        }
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                InternetState.INSTANCE.onInternetStatusChanged(InternetUtils.isInternetAvailable(context));
            }
        };
        ct.registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregisterNetReceiver() {
        if (mNetReceiver != null) {
            try {
                getContext().unregisterReceiver(mNetReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mNetReceiver = null;
        }
    }
}
