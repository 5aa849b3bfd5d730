/*
 * An ImageView that shows the network state as an icon: ethernet (also used for PPPoE), a Wi-Fi
 * signal level, or no connectivity. Attaching registers a broadcast receiver on the application
 * context, reads the display density and the current connection, and draws once. Detaching
 * unregisters the receiver. Connectivity broadcasts refresh the connection type, and Wi-Fi
 * broadcasts refresh the Wi-Fi flag and signal level. Each handled broadcast ends in refreshView,
 * which picks a drawable from this shared state and scales bitmaps to the display density.
 */
package com.lanvezo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Wifi或以太网状态View
 */
public class ConnectivityStateView extends ImageView {

    /**
     * Read once when the class loads; -2 if the field cannot be read, which keeps it distinct from
     * the -1 used below for "not connected".
     */
    private static final int CONNECTIVITY_TYPE_PPPOE = getPppoeTypeValue();

    private WifiManager mWifiManager;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean mAttached;
    /**
     * Tracks Wi-Fi only, from NETWORK_STATE_CHANGED broadcasts; mConnected and
     * mConnectedNetworkType, set by updateConnectivity, decide which icon family is shown.
     */
    private boolean mWifiConnected;
    private boolean mConnected;
    /**
     * ConnectivityManager type of the connection being shown, or -1 when nothing is connected.
     */
    private int mConnectedNetworkType;
    /**
     * Index into WIFI_SIGNAL_STRENGTH, 0 (weakest) to 4.
     */
    private int mWifiLevel = 0;
    private int mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[0];
    /**
     * Baseline density until onAttachedToWindow replaces it with the display's densityDpi.
     */
    private int mDensity = 160;

    private static class WifiIcons {
        /**
         * Ordered from weakest to strongest, so a signal level can be used directly as the index.
         */
        static final int[] WIFI_SIGNAL_STRENGTH = {
                R.drawable.ic_net_state_wifi_0,
                R.drawable.ic_net_state_wifi_1,
                R.drawable.ic_net_state_wifi_2,
                R.drawable.ic_net_state_wifi_3,
                R.drawable.ic_net_state_wifi_4
        };

        /**
         * Passed to calculateSignalLevel, so the level it returns is always a valid index into
         * WIFI_SIGNAL_STRENGTH.
         */
        static final int WIFI_LEVEL_COUNT = WIFI_SIGNAL_STRENGTH.length;
    }

    public ConnectivityStateView(Context context) {
        super(context, null);
    }

    private static int getPppoeTypeValue() {
        int type;

        try {
            String name = "TYPE_PPPOE";
            // getDeclaredField throws when the running platform has no such field, which sends
            // control to the catch below.
            Field field = ConnectivityManager.class.getDeclaredField(name);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // Static field, so no instance is needed.
            type = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            type = -2;
        }

        return type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

            // Passing the view's handler makes onReceive run on that handler's thread; the
            // application context must be unregistered explicitly, which onDetachedFromWindow
            // does.
            getContext().getApplicationContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
        }

        initDensity();

        // Reads the current state directly, so the icon is right before any broadcast arrives.
        updateConnectivity();
        refreshView();
    }

    private void initDensity() {
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Stored for setImageWithDensity, which uses it as the target density for bitmap
        // drawables.
        mDensity = displayMetrics.densityDpi;
        LogUtils.debug("ConnectivityStateView", " initDensity: " + mDensity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            // Clearing mAttached afterwards lets a later attach register again.
            getContext().getApplicationContext().unregisterReceiver(mIntentReceiver);
            mAttached = false;
        }
    }

    private void updateConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return;
        }
        // Ethernet is checked first and wins even if the active network is of another type.
        NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (null != ethernetInfo && ethernetInfo.isConnected()) {
            LogUtils.debug("ConnectivityStateView", "the ethernet is connected !");
            mConnectedNetworkType = ConnectivityManager.TYPE_ETHERNET;
            mConnected = true;
        } else {
            // Without ethernet, the active network decides; when there is none, or it is not
            // connected, the type becomes -1 and the no-connectivity icon is shown.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            mConnected = networkInfo != null && networkInfo.isConnected();
            if (mConnected) {
                mConnectedNetworkType = networkInfo.getType();
            } else {
                mConnectedNetworkType = -1;
            }
            LogUtils.debug("ConnectivityStateView", "updateConnectivity: networkInfo=" + networkInfo);
        }
    }

    private final BroadcastReceiver mIntentReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtils.debug("ConnectivityStateView", "onReceive, action: " + action);
            // Actions are first mapped to small ids so that several actions can share one handler
            // below.
            int intentID = -1;
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    intentID = 1;
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    intentID = 2;
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    intentID = 3;
                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    intentID = 4;
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                    intentID = 0;
                    break;
                default:
                    break;
            }
            switch (intentID) {
                // RSSI, Wi-Fi state and Wi-Fi network changes all go through updateWifiState,
                // which only changes the Wi-Fi icon; mConnected is updated only by connectivity
                // broadcasts.
                case 0:
                    // fall through
                case 1:
                    // fall through
                case 2:
                    updateWifiState(intent);
                    refreshView();
                    break;
                case 3:
                    updateConnectivity();
                    refreshView();
                    break;
                case 4:
                    // A configuration change only redraws, so the drawable is reloaded with the
                    // current resources.
                    refreshView(); //nothing to update
                    break;
                default:
                    break;
            }
        }
    };

    private void updateWifiState(Intent intent) {
        final String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The level is recomputed only on a transition from disconnected to connected; later
            // changes arrive as RSSI broadcasts.
            boolean wasConnected = mWifiConnected;
            mWifiConnected = networkInfo != null && networkInfo.isConnected();
            if (mWifiConnected && !wasConnected) {
                WifiInfo info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                // When the broadcast carries no WifiInfo, the connection info is queried from
                // WifiManager, which is fetched on first use and then kept.
                if (info == null) {
                    if (mWifiManager == null) {
                        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    }
                    info = mWifiManager.getConnectionInfo();
                }
                mWifiLevel = calcWifiSignalLevel(info.getRssi());
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing RSSI extra defaults to -200, which calculateSignalLevel maps to level 0.
            mWifiLevel = calcWifiSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200));
        }
        // Also reached for WIFI_STATE_CHANGED, which matches neither branch and so only re-applies
        // the current level.
        updateWifiIcons();
    }

    private int calcWifiSignalLevel(int rssi) {
        // Maps the RSSI into 0..4; for example, -200 gives 0.
        int level = WifiManager.calculateSignalLevel(rssi, WifiIcons.WIFI_LEVEL_COUNT);
        LogUtils.debug("ConnectivityStateView", "calcWifiSignalLevel, rssi: " + rssi + ", wifiLevel: " + level);
        return level;
    }

    private void updateWifiIcons() {
        // While Wi-Fi is disconnected the last icon id is kept, and refreshView shows it only if
        // the shown connection type is Wi-Fi.
        if (mWifiConnected) {
            mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[mWifiLevel];
        }
    }

    void refreshView() {
        LogUtils.debug("ConnectivityStateView", " refreshView: " + mDensity);
        if (mConnected) {
            // Ethernet and PPPoE share the ethernet icon; any other connected type, such as
            // mobile, falls through to the no-connectivity icon.
            if (mConnectedNetworkType == ConnectivityManager.TYPE_ETHERNET ||
                    mConnectedNetworkType == CONNECTIVITY_TYPE_PPPOE) {
                setImageWithDensity(R.drawable.ic_net_state_ethernet);
            } else if (mConnectedNetworkType == ConnectivityManager.TYPE_WIFI) {
                setImageWithDensity(mWifiIconId);
            } else {
                setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
            }
        } else {
            setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
        }
    }

    private void setImageWithDensity(int imageRes) {
        Drawable drawable = getResources().getDrawable(imageRes);
        // Only bitmap drawables can be retargeted; other drawables are shown as loaded.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTargetDensity(mDensity);
        }
        setImageDrawable(drawable);
    }
}
