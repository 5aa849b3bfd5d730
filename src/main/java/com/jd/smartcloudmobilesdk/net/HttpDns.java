package com.jd.smartcloudmobilesdk.net;

import android.content.Context;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the SDK's hosts are reached: host -> base address ("scheme://host:port"), from the setting
 * jd_host_addresses ("host address" per entry). A host with no entry is not reached.
 */
public final class HttpDns {
    private final Map<String, String> mAddresses = new HashMap<>();

    private HttpDns() {
    }

    private static final class InstanceHolder {
        private static final HttpDns instance = new HttpDns();
    }

    public static HttpDns getInstance() {
        return InstanceHolder.instance;
    }

    /** Reads the host table again. */
    public synchronized void refreshHostIps() {
        Context context = JDSmartSDK.getInstance().getContext();
        if (context == null) {
            return;
        }
        mAddresses.clear();
        for (String entry : context.getResources().getStringArray(R.array.jd_host_addresses)) {
            String[] parts = entry.trim().split("\\s+");
            if (parts.length == 2) {
                mAddresses.put(parts[0], parts[1]);
            }
        }
    }

    /** The base address for host, or null when it has no entry. */
    public synchronized String resolve(String host) {
        if (mAddresses.isEmpty()) {
            refreshHostIps();
        }
        return mAddresses.get(host);
    }
}
