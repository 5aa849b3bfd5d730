package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.SmackSdk;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // Any exception, including one from getConnection() returning null before SmackSdk.init(),
        // ends the handler silently.
        try {
            boolean mConnected = false;
            // Transports are checked in a fixed priority: ethernet (type 9), then Wi-Fi (1), then
            // mobile (0). Later checks run only while none is connected yet.
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            // A null NetworkInfo means the device has no such transport, and it counts as not
            // connected.
            NetworkInfo networkInfo = localConnectivityManager.getNetworkInfo(9);
            if (networkInfo != null) {
                NetworkInfo.State localState = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == localState) {
                    LogUtils.error("smack-ConnectionChange", "connect change ethernet is ok.");
                    mConnected = true;
                }
            }
            if (!mConnected) {
                networkInfo = localConnectivityManager.getNetworkInfo(1);
                if (networkInfo != null) {
                    NetworkInfo.State localState = networkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == localState) {
                        LogUtils.error("smack-ConnectionChange", "connect change wifi is ok.");
                        mConnected = true;
                    }
                }
            }
            if (!mConnected) {
                networkInfo = localConnectivityManager.getNetworkInfo(0);
                if (networkInfo != null) {
                    LogUtils.error("smack-ConnectionChange", "connect change networkinfo is null.");
                    NetworkInfo.State localState = networkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == localState) {
                        LogUtils.error("smack-ConnectionChange", "connect change gprs is ok.");
                        mConnected = true;
                    }
                }
            }
            // Only a connected transport triggers a reconnect. Losing the network does nothing
            // here.
            if (mConnected) {
                SmackSdk.getInstance().getConnection().reconnectIfNeeded();
            }
        } catch (Exception localException) { /* ignored */ }
    }
}
