/*
 * On a broadcast, checks whether ethernet, Wi-Fi or mobile reports CONNECTED and, if any does,
 * asks the shared MultiScreenManager from SmackSdk to reconnect if needed. Any exception is
 * swallowed, so onReceive returns quietly on failure.
 */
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
    public void onReceive(Context context, Intent intent) {
        try {
            // Stays false unless a transport's state is exactly CONNECTED; states such as
            // CONNECTING count as not connected.
            boolean connected = false;
            // Transports are checked in a fixed priority: ethernet, then Wi-Fi, then
            // mobile (0). Later checks run only while none is connected yet.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            // getNetworkInfo returns null for a transport the device lacks; that transport is then
            // treated as not connected.
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    LogUtils.error("smack-ConnectionChange", "connect change ethernet is ok.");
                    connected = true;
                }
            }
            if (!connected) {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        LogUtils.error("smack-ConnectionChange", "connect change wifi is ok.");
                        connected = true;
                    }
                }
            }
            if (!connected) {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    LogUtils.error("smack-ConnectionChange", "connect change networkinfo is null.");
                    NetworkInfo.State state = networkInfo.getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        LogUtils.error("smack-ConnectionChange", "connect change gprs is ok.");
                        connected = true;
                    }
                }
            }
            // With no transport connected nothing is done; losing the network does not trigger any
            // action here.
            if (connected) {
                // Needs SmackSdk.init to have run; before that getConnection returns null and the
                // resulting NullPointerException is caught below and ignored.
                SmackSdk.getInstance().getConnection().reconnectIfNeeded();
            }
        } catch (Exception e) { /* ignored */ }
    }
}
