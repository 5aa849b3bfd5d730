package com.lanvezo.ott.inside.devtool.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;

import com.lanvezo.ott.intf.AdapterManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the developer tools: lite mode, the chosen log location, and the address data of the
 * active network (read by getIpInfo).
 */
public class SysEnvManager {
    private static final SysEnvManager sInstance = new SysEnvManager();

    private static final String PREFS = "devtool_sys_env";
    private static final String KEY_LOG_PATH_INDEX = "LOG_SAVE_PATH_INDEX";
    private static final String KEY_LOG_PATH = "LOG_SAVE_PATH";

    private String mIpAddress = "";
    private String mMask = "";
    private String mGw = "";
    private String mDns = "";
    private String mDns2 = "";

    private SysEnvManager() {
    }

    public static SysEnvManager getInstance() {
        return sInstance;
    }

    /** Lite builds hide the heavy tools (cache clearing, packet capture, disk usage). */
    public boolean isInLiteMode(Context context) {
        return AdapterManager.getInstance().getConfig().isInsideLiteMode();
    }

    /** 0 USB disk, 1 SD card, 2 internal storage. */
    public int getLogSavePathIndex(Context context) {
        return prefs(context).getInt(KEY_LOG_PATH_INDEX, 0);
    }

    public void setLogSavePathIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_LOG_PATH_INDEX, index).apply();
    }

    public void setLogSavePath(Context context, String path) {
        prefs(context).edit().putString(KEY_LOG_PATH, path).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads IP, mask, gateway and the first two DNS servers (IPv4) of the active network; all ""
     * when there is none.
     */
    public void getIpInfo(Context context) {
        String ip = "";
        String mask = "";
        String gw = "";
        List<String> dns = new ArrayList<>();
        LinkProperties lp = getLinkProperties(context);
        if (lp != null) {
            for (LinkAddress address : lp.getLinkAddresses()) {
                if (address.getAddress() instanceof Inet4Address) {
                    ip = address.getAddress().getHostAddress();
                    mask = prefixToMask(address.getPrefixLength());
                    break;
                }
            }
            for (RouteInfo route : lp.getRoutes()) {
                if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) {
                    gw = route.getGateway().getHostAddress();
                    break;
                }
            }
            for (InetAddress server : lp.getDnsServers()) {
                if (server instanceof Inet4Address) {
                    dns.add(server.getHostAddress());
                }
            }
        }
        mIpAddress = ip;
        mMask = mask;
        mGw = gw;
        mDns = dns.size() > 0 ? dns.get(0) : "";
        mDns2 = dns.size() > 1 ? dns.get(1) : "";
    }

    /** Link properties of the active network, or null when none is connected. */
    public LinkProperties getLinkProperties(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = null;
        if (Build.VERSION.SDK_INT >= 23) {
            network = cm.getActiveNetwork();
        } else {
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null) {
                for (Network n : cm.getAllNetworks()) {
                    NetworkInfo info = cm.getNetworkInfo(n);
                    if (info != null && info.getType() == active.getType() && info.isConnected()) {
                        network = n;
                        break;
                    }
                }
            }
        }
        return network == null ? null : cm.getLinkProperties(network);
    }

    private static String prefixToMask(int prefix) {
        int bits = prefix == 0 ? 0 : 0xFFFFFFFF << (32 - prefix);
        return ((bits >>> 24) & 0xFF) + "." + ((bits >>> 16) & 0xFF) + "." + ((bits >>> 8) & 0xFF) + "." + (bits & 0xFF);
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public String getMask() {
        return mMask;
    }

    public String getGw() {
        return mGw;
    }

    public String getDns() {
        return mDns;
    }

    public String getDNS2() {
        return mDns2;
    }
}
