package com.lanvezo.ott.diagnosistool.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * Reads the DNS servers of the active network and switches them. Code 0 gives the connection back
 * to DHCP (the network's own DNS); any other code keeps the current address and gateway as a
 * static configuration with the given DNS servers. The change goes through the system's IP
 * configuration (WifiConfiguration for Wi-Fi, EthernetManager for Ethernet), which only a system
 * app may write.
 */
public class DnsDiagnosePresenter {
    private static final String TAG = "DnsDiagnosePresenter";

    /** Error code of a change that the network refused. */
    private static final int ERROR_WRONG_NETWORK = 10;

    public interface Callback {
        void onModifyDnsSuccess(int modifyTo, String dns1, String dns2);

        void onModifyDnsFailed(int modifyTo, int errorType);
    }

    private final Context mContext;
    private final Callback mCallback;

    public DnsDiagnosePresenter(Context context, Callback callback) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCallback = callback;
    }

    /** ConnectivityManager type of the active network, -1 when none. */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** [dns1, dns2] of the active network (dns2 "" when there is one server), or null when unknown. */
    public String[] getDns() {
        SysEnvManager env = SysEnvManager.getInstance();
        env.getIpInfo(mContext);
        if (TextUtils.isEmpty(env.getDns())) {
            return null;
        }
        return new String[]{env.getDns(), env.getDNS2()};
    }

    public void modifyDns(int netType, int modifyTo, String dns1, String dns2) {
        LogUtils.debug(TAG, "[modifyDns] type=" + netType + ", to=" + modifyTo + ", " + dns1 + "|" + dns2);
        boolean done;
        try {
            Object staticConfig = modifyTo == 0 ? null : buildStaticConfig(dns1, dns2);
            if (modifyTo != 0 && staticConfig == null) {
                done = false;
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                done = applyToWifi(staticConfig);
            } else if (netType == ConnectivityManager.TYPE_ETHERNET) {
                done = applyToEthernet(staticConfig);
            } else {
                done = false;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException e) {
            throw new UnSupportVersionException("no IP configuration interface", e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (done) {
            mCallback.onModifyDnsSuccess(modifyTo, dns1, dns2);
        } else {
            mCallback.onModifyDnsFailed(modifyTo, ERROR_WRONG_NETWORK);
        }
    }

    /**
     * A StaticIpConfiguration with the current IPv4 address and gateway and the new DNS servers;
     * null when the network has no IPv4 address.
     */
    private Object buildStaticConfig(String dns1, String dns2) throws Exception {
        LinkProperties lp = SysEnvManager.getInstance().getLinkProperties(mContext);
        if (lp == null) {
            return null;
        }
        LinkAddress address = null;
        for (LinkAddress a : lp.getLinkAddresses()) {
            if (a.getAddress() instanceof Inet4Address) {
                address = a;
                break;
            }
        }
        if (address == null) {
            return null;
        }
        InetAddress gateway = null;
        for (RouteInfo route : lp.getRoutes()) {
            if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) {
                gateway = route.getGateway();
                break;
            }
        }
        Class<?> cls = Class.forName("android.net.StaticIpConfiguration");
        Object config = cls.newInstance();
        cls.getField("ipAddress").set(config, address);
        cls.getField("gateway").set(config, gateway);
        @SuppressWarnings("unchecked")
        List<InetAddress> servers = (List<InetAddress>) cls.getField("dnsServers").get(config);
        servers.add(InetAddress.getByName(dns1));
        if (!TextUtils.isEmpty(dns2)) {
            servers.add(InetAddress.getByName(dns2));
        }
        return config;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object ipAssignment(boolean isStatic) throws ClassNotFoundException {
        Class cls = Class.forName("android.net.IpConfiguration$IpAssignment");
        return Enum.valueOf(cls, isStatic ? "STATIC" : "DHCP");
    }

    /** Rewrites the configuration of the connected Wi-Fi network and reconnects it. */
    private boolean applyToWifi(Object staticConfig) throws Exception {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null) {
            return false;
        }
        WifiConfiguration config = null;
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (c.networkId == info.getNetworkId()) {
                    config = c;
                    break;
                }
            }
        }
        if (config == null) {
            LogUtils.warn(TAG, "[applyToWifi] no configuration for network " + info.getNetworkId());
            return false;
        }
        Object assignment = ipAssignment(staticConfig != null);
        Class<?> staticCls = Class.forName("android.net.StaticIpConfiguration");
        WifiConfiguration.class.getMethod("setIpAssignment", ((Enum<?>) assignment).getDeclaringClass()).invoke(config, assignment);
        WifiConfiguration.class.getMethod("setStaticIpConfiguration", staticCls).invoke(config, staticConfig);
        if (wm.updateNetwork(config) == -1) {
            return false;
        }
        wm.saveConfiguration();
        wm.disconnect();
        wm.reconnect();
        return true;
    }

    /** Writes the IP configuration of the active Ethernet interface. */
    private boolean applyToEthernet(Object staticConfig) throws Exception {
        Object em = mContext.getSystemService("ethernet");
        LinkProperties lp = SysEnvManager.getInstance().getLinkProperties(mContext);
        if (em == null) {
            return false;
        }
        Class<?> ipConfigCls = Class.forName("android.net.IpConfiguration");
        Class<?> staticCls = Class.forName("android.net.StaticIpConfiguration");
        Object assignment = ipAssignment(staticConfig != null);
        String iface = lp == null ? null : lp.getInterfaceName();
        Method get;
        Method set;
        Object ipConfig;
        try {
            // Since Android 9 the configuration is kept per interface.
            get = em.getClass().getMethod("getConfiguration", String.class);
            set = em.getClass().getMethod("setConfiguration", String.class, ipConfigCls);
            if (iface == null) {
                return false;
            }
            ipConfig = get.invoke(em, iface);
        } catch (NoSuchMethodException e) {
            get = em.getClass().getMethod("getConfiguration");
            set = em.getClass().getMethod("setConfiguration", ipConfigCls);
            ipConfig = get.invoke(em);
        }
        if (ipConfig == null) {
            ipConfig = ipConfigCls.newInstance();
        }
        ipConfigCls.getMethod("setIpAssignment", ((Enum<?>) assignment).getDeclaringClass()).invoke(ipConfig, assignment);
        ipConfigCls.getMethod("setStaticIpConfiguration", staticCls).invoke(ipConfig, staticConfig);
        if (set.getParameterTypes().length == 2) {
            set.invoke(em, iface, ipConfig);
        } else {
            set.invoke(em, ipConfig);
        }
        return true;
    }
}
