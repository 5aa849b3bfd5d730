/*
 * Builds a fresh map of default settings in which every key and every value is a String, including
 * counts, intervals, switch flags and service addresses. The single static method logs that it was
 * entered, fills a new HashMap with fixed entries and hands it back. Nothing is cached or shared
 * between calls, so each caller gets its own independent map. Readers of the map must convert
 * values to numbers or flags themselves.
 */
package com.lanvezo.ott.defines;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields and exposes only a static method, so it is used without creating an instance.
 */
public class DefaultConfigInit {
    /**
     * Each call allocates a new map and runs every put in sequence. A second put with an existing
     * key would silently replace the earlier value, so a new entry needs a key not already used
     * below. HashMap keeps no insertion order, so the order of these lines does not affect
     * lookups.
     */
    static public Map<String, String> initDefaultConfigByCode(){
        LogUtils.showLog("DefaultConfigInit", "enter initDefaultConfigByCode");
        Map<String, String> defaultConfigMap = new HashMap<String, String>();
        // Empty-string values are stored rather than omitted, so containsKey returns true and get
        // returns "" instead of null; callers must treat "" as unset on their own.
        defaultConfigMap.put("MODE", "");
        defaultConfigMap.put("TM_APK_ACTION_BEFORE_LAUNCHER", "");
        defaultConfigMap.put("TM_OFFLINE_VIDEO_SUFFIX", "");
        // Numbers are kept as text: Integer.parseInt("10") yields 10, but parsing one of the empty
        // entries would throw NumberFormatException.
        defaultConfigMap.put("OTT_MODE", "10");
        defaultConfigMap.put("TARGET_OEM", "DBSC");
        defaultConfigMap.put("TM_CONFIG_UPDATE_PERIOD", "5");
        // Flag strings are stored exactly as written; the method does no conversion or validation
        // of their format.
        defaultConfigMap.put("TARGET_OEM_FLAG", "0001000C");
        defaultConfigMap.put("TM_SETTING_UI_FLAG", "FFFFFFFF");
        defaultConfigMap.put("OEM_NAME", "VENDOROEM");
        defaultConfigMap.put("TM_ERR_CODE_PREFIX", "");
        defaultConfigMap.put("TM_OS_UPGRADE_DELAY", "15");
        defaultConfigMap.put("TM_OS_UPGRADE_PERIOD", "180");
        defaultConfigMap.put("TM_INSIDE_UPGRADE_DELAY", "1");
        defaultConfigMap.put("TM_INSIDE_UPGRADE_PERIOD", "360");
        defaultConfigMap.put("TM_WEATHER_PERIOD", "120");
        defaultConfigMap.put("TM_USER_FAVORITE_COUNT", "50");
        defaultConfigMap.put("TM_USER_BOOKMARK_COUNT", "50");
        defaultConfigMap.put("TM_MSG_MAX_COUNT", "99");
        defaultConfigMap.put("TM_MESSAGE_PERIOD", "30");
        // Switch entries hold the text "0" or "1"; what each value means is decided by whichever
        // code reads it.
        defaultConfigMap.put("TM_MEDIAPROXY_SWITCH", "0");
        defaultConfigMap.put("TM_PINYOU_AD_SWITCH", "1");
        defaultConfigMap.put("TM_GRAY_MODE", "0");
        defaultConfigMap.put("TM_CLOUD_HIS_FAV", "0");
        defaultConfigMap.put("TM_MULTI_SCREEN_SWITCH", "0");
        // Endpoint entries are plain strings and are not checked as addresses, so a malformed
        // value here only surfaces when a caller uses it.
        defaultConfigMap.put("TM_CDN_TEST_ADDR", "http://vod.cdn.example/gslb/program/FDN/FDNB1551447/4000/6463958.mp4");
        defaultConfigMap.put("TM_PHONE_CLIENT_DOWNLOAD_ADDR", "");
        defaultConfigMap.put("TM_WEATHER_SERVICE", "http://octest.info.example/infoservice/index.php/weather/getOTTWeather/");
        defaultConfigMap.put("TM_THIRD_SEARCH", "");
        defaultConfigMap.put("TM_UDS_SRV_ADDR", "");
        defaultConfigMap.put("TM_UDS_KEY", "zookeeper");
        defaultConfigMap.put("TM_XMPP_SRV_ADDR", "");
        defaultConfigMap.put("TM_XMPP_SRV_DOMAIN_NAME", "");
        defaultConfigMap.put("TM_XMPP_CONFIG", "5222");
        defaultConfigMap.put("TM_PLUGIN_SRV", "http://api.plugin.example");
        defaultConfigMap.put("TM_HELP_", "");
        defaultConfigMap.put("TM_MARKET_SRV", "");
        defaultConfigMap.put("TM_ACCESS_IP_SRV", "http://2017.ip138.com/ic.asp");
        defaultConfigMap.put("TM_OPERATOR_SRV", "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
        defaultConfigMap.put("TM_APP_INFO_SRV", "http://appmarket.vendor.example/pomme-service/vendor/appinfo/v1");
        defaultConfigMap.put("TM_DIAGNOSIS_LOG_SRV", "http://203.0.113.10/DiagnosisToolServer/DoUploadServlet");
        defaultConfigMap.put("TM_JINGXUAN_SRV", "http://appservice.example/APPService/index.php");
        defaultConfigMap.put("TM_BESTV_AD_SRV", "http://appservice.example");
        defaultConfigMap.put("TM_VIS_PL10", "http://visvalue.vendor.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11201900");
        defaultConfigMap.put("TM_LIVETV_SRV", "http://appservice.example/APPService/index.php");
        defaultConfigMap.put("TM_VIS_NBA", "http://visvalue.vendor.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11200615");
        defaultConfigMap.put("TM_BAS_EPL", "http://ottbas.example/BAS/data/");
        defaultConfigMap.put("TM_APP_NBA", "http://appservice.example");
        defaultConfigMap.put("TM_APP_LIST", "http://ottbas.example/BAS/data/OttService/getValidAppList.do");
        defaultConfigMap.put("TM_BAS_NBA", "http://ottbas.example/BAS/data/");
        defaultConfigMap.put("TM_BESTV_MOBILE_AD_SWITCH", "1");
        defaultConfigMap.put("TM_SCREEN_SAVER_SWITCH", "1");
        defaultConfigMap.put("TM_SCREEN_SAVER_WAIT_IN_SEC", "180");
        defaultConfigMap.put("TM_THROTTLE_SWITCH", "1");
        defaultConfigMap.put("TM_THROTTLE_WAIT_IN_MIN", "30");
        defaultConfigMap.put("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
        defaultConfigMap.put("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
        defaultConfigMap.put("TM_LAUNCHER_REFRESH_INTERVAL", "300");
        defaultConfigMap.put("TM_JX_DATA_UPDATE_INTERVAL_MIN", "60");
        defaultConfigMap.put("TM_JX_PROGRAM_REFRESH_INTERVAL_MIN", "5");
        defaultConfigMap.put("TM_QUITAPP_DIALOG_SWITCH", "1");
        defaultConfigMap.put("TM_INSIDUPGRADE_QUERY_INTERVAL", "5");
        defaultConfigMap.put("TM_NO_MARQUEE_DEVICES", "");
        defaultConfigMap.put("TM_PERFORMANCE_SWITCH", "0");
        defaultConfigMap.put("TM_NEWS_AD_SWITCH", "0");
        defaultConfigMap.put("TM_UDS_UPDATE_INTERVAL_MIN", "30");
        defaultConfigMap.put("TM_BESTV_BITRATE_SWITCH", "1");
        defaultConfigMap.put("TM_SLT_AD_SWITCH", "1");
        defaultConfigMap.put("TM_RNPLUGIN_UPGRADE_DELAY", "0");
        defaultConfigMap.put("TM_RNPLUGIN_UPGRADE_PERIOD", "120");
        defaultConfigMap.put("TM_QUIT_APP_FINISH_SWITCH", "0");
        defaultConfigMap.put("TM_TPLAY_POST_INTERVAL", "10");
        defaultConfigMap.put("TM_BOOKMARK_AUTO_UPDATE_INTERVAL", "5");
        defaultConfigMap.put("TM_CONTAINER_AUTO_UPDATE_INTERVAL", "20");
        // The returned map is mutable and owned by the caller; changing it does not affect the map
        // built by any later call.
        return defaultConfigMap;
    }
}
