package com.lanvezo.ott.proxy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The box's own properties (serial, MAC, IP, model, firmware), read once from the system in init.
 * ConfigCursor puts them into the SysConfig columns of the config row.
 */
public class SysPropertiesProxy {
    private static SysPropertiesProxy mInstance = null;

    private String sn = "";
    private String mac = "";
    private String ipAddress = "";
    private String productModel = "";
    private String firmwareVersion = "";
    private String osProfile = "";
    private int sdkVersion = 0;
    private boolean mInited = false;

    private SysPropertiesProxy() {
    }

    public static synchronized SysPropertiesProxy getInstance() {
        if (mInstance == null) {
            mInstance = new SysPropertiesProxy();
        }
        return mInstance;
    }

    public synchronized void init(Context ct) {
        if (mInited) {
            return;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        readNetwork();
        String serial = Build.SERIAL;
        if (serial != null && serial.length() > 0 && !Build.UNKNOWN.equals(serial)) {
            sn = serial;
        } else if (androidId != null && androidId.length() > 0) {
            sn = androidId;
        } else if (mac.length() > 0) {
            sn = mac.replace(":", "");
        } else {
            // No id from the system: one made up once and kept.
            SharedPreferences sp = ct.getSharedPreferences("sys_properties", Context.MODE_PRIVATE);
            sn = sp.getString("box_id", null);
            if (sn == null) {
                sn = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                sp.edit().putString("box_id", sn).apply();
            }
        }
        productModel = Build.MODEL != null ? Build.MODEL : "";
        firmwareVersion = Build.DISPLAY != null ? Build.DISPLAY : "";
        osProfile = "Android" + Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        mInited = true;
    }

    /** MAC (xx:xx:...) and IPv4 address of the first interface that is up and not loopback. */
    private void readNetwork() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                byte[] hw = ni.getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                mac = sb.toString();
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        ipAddress = addr.getHostAddress();
                        break;
                    }
                }
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getOSProfile() {
        return osProfile;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }
}
