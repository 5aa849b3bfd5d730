/*
 * Process-wide singleton that holds the SDK's app key, device id and validation flag, and keeps
 * the access token encrypted in CacheStore. setAccessToken creates an AES key on first use, stores
 * it next to the encrypted token, and getAccessToken reverses those steps. The validation flag is
 * cached in memory and persisted under names derived from the app key. All stored values go
 * through the context that JDSmartSDK.init records, so they depend on init having run. Identity
 * and signature strings are uppercase MD5 hashes of app data plus a caller-supplied timestamp.
 */
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

import com.jd.smartcloudmobilesdk.utils.AesUtils;
import com.jd.smartcloudmobilesdk.utils.AppInfoUtils;
import com.jd.smartcloudmobilesdk.utils.ByteEncodingUtils;
import com.jd.smartcloudmobilesdk.utils.CacheStore;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.utils.Md5Utils;

/**
 * App管理类
 */
public class AppManager {

    /**
     * Set by JDSmartSDK.init; getAppKey turns null into "", so the hashes below never contain the
     * text "null".
     */
    private        String  appKey;
    /**
     * 默认渠道为 "jd"
     */
    private        String  channel;
    private        String  deviceId;
    private        String  requestId;
    private        String  feedId;
    /**
     * 默认 false；鉴权成功后设为 true
     */
    private        boolean validated;
    private static String  logTag = "AppManager";

    private AppManager() {
    }

    /**
     * Holder idiom: the JVM builds the single instance when getInstance first touches this class,
     * without explicit locking.
     */
    private static final class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {
        return AppManager.InstanceHolder.instance;
    }

    /**
     * Returns "" when the key or the ciphertext is missing or decryption yields null; otherwise
     * decodes both stored strings with ByteEncodingUtils and AES-decrypts the token with the
     * stored key.
     */
    public String getAccessToken() {
        String accessToken = null;
        Context context = JDSmartSDK.getInstance().getContext();
        // 从本地获取AES的密钥
        String AES_KEY = CacheStore.getString(context, null, "accessTokenAESKey", null);
        if (AES_KEY != null) {
            // 从本地获取AES后的TOKEN
            String token_AES = CacheStore.getString(context, null, "accessTokenAES", null);
            if (token_AES != null) {
                // 对TOKEN用AES密钥解密
                byte[] decodeResult = AesUtils.decrypt(ByteEncodingUtils.decode(AES_KEY), ByteEncodingUtils.decode(token_AES));
                if (decodeResult != null)
                    accessToken = new String(decodeResult);
            }
        }
        return (accessToken == null) ? "" : accessToken;
    }

    /**
     * Reuses the stored AES key when present, otherwise generates, encodes and stores a new one
     * before encrypting; if encryption returns null the previously stored ciphertext is left
     * unchanged.
     */
    public void setAccessToken(String accessToken) {
        Context context = JDSmartSDK.getInstance().getContext();
        byte[] encrypt = null;
        // 从本地获取AES的密钥
        String AES_KEY = CacheStore.getString(context, null, "accessTokenAESKey", null);
        if (AES_KEY == null) {
            // 生成AES密钥
            byte[] keyByte = AesUtils.generateKey();
            if (keyByte != null) {
                AES_KEY = ByteEncodingUtils.encode(keyByte);
            }
            // 密钥保存到本地
            CacheStore.putString(context, null, "accessTokenAESKey", AES_KEY);
            // 对TOKEN用AES加密
            encrypt = AesUtils.encrypt(keyByte, accessToken);
        } else {
            // 对TOKEN用AES加密
            encrypt = AesUtils.encrypt(ByteEncodingUtils.decode(AES_KEY), accessToken);
        }

        if (encrypt != null)
            CacheStore.putString(context, null, "accessTokenAES", ByteEncodingUtils.encode(encrypt));
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        JLog.o("appKey = " + this.appKey);
    }

    public String getChannel() {
        return channel == null ? "jd" : channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isValidated() {
        if (!validated) {
            // The store names hash the current app key, so each app key has its own flag and
            // setAppKey must run first, as init does.
            validated = CacheStore.getBoolean(JDSmartSDK.getInstance().getContext(),
                    Md5Utils.md5(getAppKey() + "validated"), Md5Utils.md5("validated"), false);
        }
        return validated;
    }

    public void setValidated(boolean validated) {
        // Memory and CacheStore are updated together, so a false written here also stops the
        // stored value from reviving the flag.
        this.validated = validated;
        CacheStore.putBoolean(JDSmartSDK.getInstance().getContext(),
                Md5Utils.md5(getAppKey() + "validated"), Md5Utils.md5("validated"), validated);
    }

    public String getAuthIdentity(String timestamp) {
        // The timestamp appears twice: package "a.b", key "K" and timestamp "T" hash the string
        // "a.bTKT", and the result is uppercased.
        return Md5Utils.md5(getPackageName() + timestamp + getAppKey() + timestamp).toUpperCase();
    }

    public String getAuthSignature(String timestamp) {
        // Same layout as getAuthIdentity, with the app signature in place of the package name.
        return Md5Utils.md5(getAppSignature() + timestamp + getAppKey() + timestamp).toUpperCase();
    }

    public String getAppMD5() {
        return AppInfoUtils.getAppMD5();
    }

    public String getAppSignature() {
        return AppInfoUtils.getAppSignature();
    }

    public String getDeviceUUID() {
        return AppInfoUtils.getDeviceUUID();
    }

    public String getPackageName() {
        return AppInfoUtils.getPackageName();
    }

    public String getVersionName() {
        return AppInfoUtils.getVersionName();
    }


}
