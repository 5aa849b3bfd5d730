package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen saver pictures the marketing server lists: POST {TM_MARKET_SRV}/QueryScreenSaversInfo
 * (UserAccount, Code), answer {"ScreenSavers":[{"Url", "Uri", "Duration" (s)}]}. None when no
 * marketing server is configured.
 */
public class AdContentTask implements LoadTask {
    private static final String TAG = "AdContentTask";

    static class ScreenSaversInfo {
        @SerializedName("ScreenSavers")
        List<Entry> screenSavers;
    }

    static class Entry {
        @SerializedName("Url")
        String url;
        @SerializedName("Uri")
        String uri;
        @SerializedName("Duration")
        int duration;
    }

    @Override
    public List<ScreenSaverImage> load(Context context) {
        List<ScreenSaverImage> images = new ArrayList<>();
        String address = PowerOnAdsLoader.getMarketingServiceAddress();
        if (TextUtils.isEmpty(address)) {
            return images;
        }
        try {
            Map<String, String> param = new HashMap<>();
            param.put("UserAccount", PowerOnAdsLoader.getUserAccount());
            param.put("Code", PowerOnAdsLoader.getVerifyCode());
            BesTVResult<Object> result = OttDataManager.INSTANCE.syncPostWithParamMap(address + "/QueryScreenSaversInfo", param);
            Object http = result == null ? null : result.getObj();
            if (!(http instanceof BesTVHttpResult)) {
                return images;
            }
            ScreenSaversInfo info = new ScreenSaversInfo();
            BesTVResult<ScreenSaversInfo> parsed = new BesTVResult<>();
            parsed.convert((BesTVHttpResult) http, info);
            if (!parsed.isSuccessed() || info.screenSavers == null) {
                return images;
            }
            for (Entry e : info.screenSavers) {
                if (e == null || TextUtils.isEmpty(e.url)) {
                    continue;
                }
                ScreenSaverImage image = new ScreenSaverImage();
                image.setUrl(e.url);
                image.setUri(e.uri == null ? "" : e.uri);
                image.setDuration(e.duration);
                images.add(image);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "load failed: " + e);
        }
        return images;
    }
}
