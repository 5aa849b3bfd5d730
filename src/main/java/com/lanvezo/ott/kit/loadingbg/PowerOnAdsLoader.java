package com.lanvezo.ott.kit.loadingbg;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the power-on images from the marketing server into PowerOnAdsUtils.FILE_SAVE_PATH,
 * where the boot screen shows them in turn, and keeps their interval in preferences
 * "power_on_ad_info"/"interval".
 */
public class PowerOnAdsLoader {
    private static final String TAG = "PowerOnAdsLoader";
    private static final String QUERY_POWER_ON = "/QueryPowerOnInfo";
    private static PowerOnAdsLoader mInstance = null;

    private PowerOnAdsLoader() {
    }

    public static synchronized PowerOnAdsLoader getInstance() {
        if (mInstance == null) {
            mInstance = new PowerOnAdsLoader();
        }
        return mInstance;
    }

    /** The marketing server: module setting TM_MARKET_SRV, else the EPG server's MarketService; "" when neither. */
    public static String getMarketingServiceAddress() {
        String address = AuthenProxy.getInstance().getLocalModuleService("TM_MARKET_SRV");
        if (TextUtils.isEmpty(address)) {
            String epg = AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress();
            address = TextUtils.isEmpty(epg) ? "" : epg.replaceAll("/+$", "") + "/MarketService";
        }
        return address;
    }

    public static String getUserAccount() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        return profile.getUserID() == null ? "" : profile.getUserID();
    }

    public static String getVerifyCode() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        return profile.getUserToken() == null ? "" : profile.getUserToken();
    }

    public void startQueryLoadingPowerOnAd() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    queryPowerOnAd();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void queryPowerOnAd() throws Exception {
        String address = getMarketingServiceAddress();
        if (TextUtils.isEmpty(address)) {
            LogUtils.debug(TAG, "no marketing server, no power-on images");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("UserAccount", getUserAccount());
        param.put("Code", getVerifyCode());
        BesTVResult result = OttDataManager.INSTANCE.syncPostWithParamMap(address + QUERY_POWER_ON, param);
        Object http = result == null ? null : result.getObj();
        if (!(http instanceof BesTVHttpResult) || ((BesTVHttpResult) http).getResultCode() < 0) {
            LogUtils.error(TAG, "query failed: " + http);
            return;
        }
        PowerOnInfo info = new PowerOnInfo();
        new BesTVResult<PowerOnInfo>().convert((BesTVHttpResult) http, info);
        saveImages(info);
    }

    /** Downloads each image (kept only when its MD5 matches), then drops the images no longer listed. */
    private void saveImages(PowerOnInfo info) throws Exception {
        Context ct = GlobalContext.getInstance().getContext();
        File dir = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.error(TAG, "can not make " + dir);
            return;
        }
        Set<String> keep = new HashSet<>();
        List<PowerOnInfo.Image> images = info.getImages();
        if (images != null) {
            for (PowerOnInfo.Image image : images) {
                if (image == null || TextUtils.isEmpty(image.getUrl()) || TextUtils.isEmpty(image.getMd5())) {
                    continue;
                }
                String name = image.getMd5().toLowerCase() + ".img";
                File target = new File(dir, name);
                if (!target.isFile()) {
                    File temp;
                    try {
                        temp = Glide.with(ct).load(image.getUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        LogUtils.error(TAG, "download failed " + image.getUrl() + ": " + e);
                        continue;
                    }
                    if (temp == null || !image.getMd5().equalsIgnoreCase(HashUtil.getFileMD5(temp.getAbsolutePath()))) {
                        LogUtils.error(TAG, "bad download " + image.getUrl());
                        continue;
                    }
                    FileUtils.copy(temp.getAbsolutePath(), target.getAbsolutePath());
                }
                keep.add(name);
            }
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!keep.contains(f.getName())) {
                    f.delete();
                }
            }
        }
        if (info.getInterval() > 0) {
            ct.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE).edit()
                    .putLong("interval", info.getInterval()).apply();
        }
    }
}
