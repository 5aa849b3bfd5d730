/*
 * Collects and caches facts about the host app and device: version name, package name, signing
 * certificate SHA-1, APK MD5 and a device identifier, all read through the context held by
 * JDSmartSDK. Each public getter returns its static cached value once it is non-empty, otherwise
 * recomputes it, and returns "" rather than null. The device identifier joins the telephony device
 * ID with the Wi-Fi MAC address, after first trying a value persisted in CacheStore. Getting the
 * MAC may start a worker thread that enables Wi-Fi and polls, while the caller blocks on the
 * macCallback monitor until macReady is set.
 */
package com.jd.smartcloudmobilesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * 读取APP运行时唯一必要信息工具类。
 */
public final class AppInfoUtils {
	private static String versionName = null;
    private static String apkMd5;
    private static String packageName = null;
    private static String deviceUuid;
    private static String certSha1;
    private static String macAddress;
    /**
     * Set by macCallback under its own monitor and checked there by resolveDeviceUuid before it
     * waits.
     */
    private static boolean macReady;

    private static interface MacCallback {
        void onResult(String macAddress);
    }

	/**
	 * Returns null when the SDK has no context yet or the lookup throws, and callers treat null as
	 * "not available".
	 */
	private static PackageInfo getPackageInfo(int flag) {
		PackageInfo packageInfo = null;
		try {
			Context context = JDSmartSDK.getInstance().getContext();
			if (context != null) {
				PackageManager manager = context.getPackageManager();
				packageInfo = manager.getPackageInfo(context.getPackageName(),
						flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

    /**
     * 计算文件MD5
     */
    private static String md5OfFile(File file) {
        // Directories, missing paths and read errors all give null.
        if (file.isFile()) {
            MessageDigest digester;
            byte[] buffer = new byte[1024];
            try {
                digester = MessageDigest.getInstance("MD5");
                FileInputStream fis = new FileInputStream(file);
                int len;
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    digester.update(buffer, 0, len);
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Signum 1 keeps the digest positive, and %032X left-pads with zeros, so a digest
            // starting with zero bytes still gives 32 uppercase hex digits.
            BigInteger bigInt = new BigInteger(1, digester.digest());
            return String.format(Locale.US, "%032X", bigInt);
        }
        return null;
    }

    /**
     * 将一个字节数组按十六进制输出
     */
    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        String hexMap = "0123456789ABCDEF";
        for (int i = 0; i < buffer.length; i++) {
            // Upper nibble first, then lower, so byte 0xA5 appends 'A' then '5'.
            s.append(hexMap.charAt((buffer[i] & 0xff) >> 4));
            s.append(hexMap.charAt(buffer[i] & 0x0f));
        }
        return s.toString().trim().toUpperCase(Locale.US);
    }

    /**
     * 异步请求读取MAC地址
     */
    private static synchronized void fetchMacAddress(MacCallback callback){
        // Reports at once when WifiManager is missing or already has an address; otherwise a
        // worker thread reports later. Any exception during setup, such as a missing context,
        // reports null.
        try{
            final WifiManager wifiManager = (WifiManager) JDSmartSDK.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager == null){
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }

            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            if (callback != null && macAddress != null) {
                callback.onResult(macAddress);
                return;
            }

            final Object lock = new Object();
            new Thread() {
                @Override
                public void run() {
                    // Wi-Fi is switched on to read the address and switched back off afterwards
                    // only if it was off before.
                    boolean wasEnabled = wifiManager.isWifiEnabled();
                    wifiManager.setWifiEnabled(true);
                    String address = wifiManager.getConnectionInfo().getMacAddress();
                    // 60 waits of 500 ms cap the polling at about 30 s; a null address after that
                    // is passed to the callback as null.
                    int maxloop = 60; //30s
                    while(address == null && maxloop-- > 0){
                        synchronized(lock){
                            try {
                                // Nothing notifies this local lock, so wait(500) just pauses 500
                                // ms between reads.
                                lock.wait(500);
                                address = wifiManager.getConnectionInfo().getMacAddress();
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!wasEnabled) {
                        wifiManager.setWifiEnabled(false);
                    }
                    if (callback != null) {
                        callback.onResult(address);
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * 检查设备UUID是否含有非空的后缀
     *
     * @param version 设备UUID
     */
    private static boolean hasNonEmptySuffix(String version) {
        // True only when text follows the first '-': "abc-123" is true, while "abc-" (split drops
        // the trailing empty part), "a--b" and "abc" are false.
        if (!TextUtils.isEmpty(version)) {
            String[] parts = version.split("-");
            return parts.length > 1 && !TextUtils.isEmpty(parts[1]);
        }
        return false;
    }

    /**
     * 应用版本号名称
     */
    public static String getVersionName() {
        // Only a non-empty value is cached, so a failed lookup is tried again on the next call.
        if (!TextUtils.isEmpty(versionName)) return versionName;
		
	    PackageInfo packageInfo = getPackageInfo(PackageManager.GET_CONFIGURATIONS);
	    if (packageInfo != null) {
	        versionName = packageInfo.versionName;
	    }
        return versionName == null ? "" : versionName;
	}
	
    /**
     * 应用版本包名
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) return packageName;
        Context context = JDSmartSDK.getInstance().getContext();
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName == null ? "" : packageName;
    }
	
	/**
	 * 获取签名
	 */
	public static String getAppSignature() {
        if (!TextUtils.isEmpty(certSha1)) return certSha1;
		try {
			PackageInfo packageInfo = getPackageInfo(PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				// Only the first signer's certificate is hashed, and the SHA-1 comes out as 40
				// uppercase hex characters.
				byte[] certByteArr = packageInfo.signatures[0].toByteArray();
				InputStream input = new ByteArrayInputStream(certByteArr);
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
				byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
				certSha1 = toHex(digest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return certSha1 == null ? "" : certSha1;
	}

    /**
     * APK FILE MD5
     */
    public static String getAppMD5() {
        if (!TextUtils.isEmpty(apkMd5)) return apkMd5;
        Context context = JDSmartSDK.getInstance().getContext();
        if (context != null) {
            // This is the installed APK's path, so the whole APK is read until a non-null MD5 is
            // cached.
            String filepath = context.getPackageResourcePath();
            File file = new File(filepath);
            apkMd5 = AppInfoUtils.md5OfFile(file);
        }
        return apkMd5 == null ? "" : apkMd5;
    }

    /**
     * Synchronizes on itself so that the notifyAll wakes resolveDeviceUuid, which waits on this
     * same object.
     */
    private static final MacCallback macCallback = new MacCallback() {
        @Override
        public void onResult(String macAddress) {
            synchronized (this){
                macReady = true;
                AppInfoUtils.macAddress = macAddress;
                this.notifyAll();
            }
        }
    };

    public static String getDeviceUUID(){
        // An empty result is not treated as cached, so the next call resolves again.
        if (!TextUtils.isEmpty(deviceUuid)) return deviceUuid;
        deviceUuid = resolveDeviceUuid();
        return  deviceUuid == null ? "862258032599061-020000000000" : deviceUuid;
    }
    private static String resolveDeviceUuid() {

        if (TextUtils.isEmpty(deviceUuid)) {
            String cachedUuid = CacheStore.get(JDSmartSDK.getInstance().getContext(), null, "device_uuid", null);
            // A persisted value is reused only if it has a part after '-'.
            if(hasNonEmptySuffix(cachedUuid)){
                deviceUuid = cachedUuid;
            }
        }

        String uuid = deviceUuid;
        if (TextUtils.isEmpty(uuid)) {
            TelephonyManager tm = (TelephonyManager) JDSmartSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if(!TextUtils.isEmpty(deviceId)) {
                // Dashes are stripped so that the only '-' left in the result is the separator
                // added below.
                deviceId = deviceId.trim().replaceAll("-", "");
            }

            String macAddress = AppInfoUtils.macAddress;
            if (macAddress == null) {
	            fetchMacAddress(macCallback);
                // macReady is checked under the same monitor that the callback notifies, so a
                // result that arrives before the wait is not missed. The wait has no timeout, so
                // the caller can block about 30 s on the worker path.
                synchronized(macCallback){
                    try{
                        if(!macReady) {
                            macCallback.wait();
                        }
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                macAddress = AppInfoUtils.macAddress == null ? "" : AppInfoUtils.macAddress;
            }
            if(!TextUtils.isEmpty(macAddress)) {
                // Strips '-', '.' and ':' separators, so "AA:BB:CC:11:22:33" becomes
                // "AABBCC112233".
                macAddress = macAddress.trim().replaceAll("-|\\.|:", "");
            }

            StringBuilder builder = new StringBuilder();
            // The layout is "<deviceId>-<mac>", e.g. "123456-AABBCC112233"; with no MAC it is
            // "123456-", and with no device ID it is the bare MAC.
            if(!TextUtils.isEmpty(deviceId)){
                builder.append(deviceId);
                builder.append('-');
            }
            if(!TextUtils.isEmpty(macAddress)) {
                builder.append(macAddress);
            }
            uuid = builder.toString();
            //非空值持久化
            if(hasNonEmptySuffix(uuid)) {
                // Only values that carry both parts are persisted.
                CacheStore.put(JDSmartSDK.getInstance().getContext(), null, "device_uuid", uuid);
            }
        }
        return uuid;
    }
}
