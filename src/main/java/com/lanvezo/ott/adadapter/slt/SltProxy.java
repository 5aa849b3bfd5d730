package com.lanvezo.ott.adadapter.slt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.obretro.video.library.model.OnVideoLayoutListener;
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * The in-video ad layer (the SLT/vca SDK, com.obretro) and the JD shopping SDK it sells through. init runs after
 * login: it reads the module switch TM_SLT_AD_SWITCH and starts the JD SDK; a player starts the layer on its
 * video with startAdLayer. Addresses and the layer's ids are settings (values/voiceads.xml).
 */
public enum SltProxy {
    INSTANCE;

    private static final String TAG = "SltProxy";
    private boolean mEnabled = false;

    public void init() {
        Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "init: no context");
            return;
        }
        mEnabled = !"0".equals(AuthenProxy.getInstance().getLocalModuleService("TM_SLT_AD_SWITCH"));
        LogUtils.showLog(TAG, "init: ad layer " + (mEnabled ? "on" : "off"));
        if (mEnabled) {
            JDSmartSDK.getInstance().init(context, context.getString(R.string.jd_app_key),
                    ConfigProxy.getInstance().getTVID());
        }
    }

    /**
     * Starts the ad layer over a playing video: it asks the ad server for the video's ad slots and shows each
     * ad when playback reaches it (the listener reports the video's size and position).
     */
    public void startAdLayer(Activity activity, VideoItemFrameLayout layer, String videoId, OnVideoLayoutListener listener) {
        Context context = activity.getApplicationContext();
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        SysConfig sysConfig = ConfigProxy.getInstance().getSysConfig();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LogUtils.error(TAG, "no package info: " + e);
        }
        layer.prepare(activity, context.getString(R.string.ad_server), videoId,
                context.getString(R.string.slt_media_channel_id), context.getString(R.string.slt_dev_channel),
                context.getResources().getInteger(R.integer.slt_preload_time),
                context.getString(R.string.jd_union_id), context.getString(R.string.jd_site_id),
                context.getString(R.string.jd_product_uuid), context.getString(R.string.jd_product_secret),
                profile == null ? "" : profile.getUserID(), sysConfig == null ? "" : sysConfig.getIpAddress(), version);
        layer.setVcaServiceEnable(mEnabled);
        layer.setOnVideoLayoutListener(listener);
        layer.initView();
    }
}
