package com.lanvezo.ott.provider;

import android.content.Context;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.defines.DefaultConfigInit;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.utils.GlobalContext;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The config row, one cursor row: the box's own properties and paths (SysConfig columns), the
 * local config (LocalConfig columns) and every config key of DefaultConfigInit (TM_*...). Values
 * live for the process; update() changes one. Every server address comes from the ott_server
 * setting: the default addresses keep their path but point at that server.
 */
public class ConfigCursor extends MatrixCursor {
    // LocalConfig column -> the config key it shows.
    private static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();
    static {
        ALIASES.put("TargetOEM", "TARGET_OEM");
        ALIASES.put("TargetOEMFlag", "TARGET_OEM_FLAG");
        ALIASES.put("SettingUIFlag", "TM_SETTING_UI_FLAG");
        ALIASES.put("Mode", "MODE");
        ALIASES.put("OttMode", "OTT_MODE");
        ALIASES.put("ErrCodePrefix", "TM_ERR_CODE_PREFIX");
        ALIASES.put("UpgradeDelay", "TM_OS_UPGRADE_DELAY");
        ALIASES.put("UpgradePeriod", "TM_OS_UPGRADE_PERIOD");
        ALIASES.put("WeatherPeriod", "TM_WEATHER_PERIOD");
        ALIASES.put("MessagePeriod", "TM_MESSAGE_PERIOD");
        ALIASES.put("MessageMaxCount", "TM_MSG_MAX_COUNT");
        ALIASES.put("BookmarkMaxCount", "TM_USER_BOOKMARK_COUNT");
        ALIASES.put("FavoriteMaxCount", "TM_USER_FAVORITE_COUNT");
        ALIASES.put("ApkActionBeforeLauncher", "TM_APK_ACTION_BEFORE_LAUNCHER");
        ALIASES.put("OfflineVideoSuffix", "TM_OFFLINE_VIDEO_SUFFIX");
        ALIASES.put("MediaproxyFlag", "TM_MEDIAPROXY_SWITCH");
    }
    private static final Pattern HOST = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    private static Map<String, String> sValues = null;

    public ConfigCursor() {
        super(columns());
        Map<String, String> values = values();
        String[] names = getColumnNames();
        Object[] row = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            row[i] = valueOf(values, names[i]);
        }
        addRow(row);
    }

    private static synchronized String[] columns() {
        Map<String, String> values = values();
        String[] names = new String[values.size() + ALIASES.size()];
        int i = 0;
        for (String key : values.keySet()) {
            names[i++] = key;
        }
        for (String alias : ALIASES.keySet()) {
            names[i++] = alias;
        }
        return names;
    }

    private static String valueOf(Map<String, String> values, String column) {
        String key = ALIASES.containsKey(column) ? ALIASES.get(column) : column;
        return values.get(key);
    }

    /** A value of the row by column name (config key or LocalConfig/SysConfig column), or null. */
    public static synchronized String getValue(String column) {
        return valueOf(values(), column);
    }

    /**
     * Sets one value (a LocalConfig column name sets the config key it shows). Returns whether the
     * value changed.
     */
    public static synchronized boolean update(String key, String value) {
        if (key == null) {
            return false;
        }
        Map<String, String> values = values();
        String realKey = ALIASES.containsKey(key) ? ALIASES.get(key) : key;
        if (TextUtils.equals(values.get(realKey), value) && values.containsKey(realKey)) {
            return false;
        }
        values.put(realKey, value);
        return true;
    }

    private static Context context() {
        Context ct = OttContext.getInstance().getContext();
        return ct != null ? ct : GlobalContext.getInstance().getContext();
    }

    /** The ott_server setting without a trailing '/'. */
    static String ottServer(Context ct) {
        String server = ct.getString(R.string.ott_server).trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** An address moved to the server: "http://host:port/path?q" gives server + "/path?q". */
    static String toServer(String value, String server) {
        if (value == null) {
            return null;
        }
        Matcher m = HOST.matcher(value);
        return m.find() ? server + value.substring(m.end()) : value;
    }

    private static Map<String, String> values() {
        if (sValues == null) {
            sValues = build(context());
        }
        return sValues;
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static Map<String, String> build(Context ct) {
        String server = ottServer(ct);
        Map<String, String> m = new LinkedHashMap<String, String>();

        // Config keys with their defaults; addresses point at the server.
        Map<String, String> defaults = DefaultConfigInit.initDefaultConfigByCode();
        for (Map.Entry<String, String> e : new java.util.TreeMap<String, String>(defaults).entrySet()) {
            m.put(e.getKey(), toServer(e.getValue(), server));
        }

        // LocalConfig: the default servers.
        m.put("DefUpgradeSvr", server);
        m.put("DefAppCtrlSvr", server);
        m.put("DefInitSvr", server);
        m.put("DefLogFtpSvr", server);
        m.put("DefLiveSvr", server);
        // AuthConfig: the sign-in addresses.
        m.put("OssOpenUrl", server + "/OttService/Open");
        m.put("OssLoginUrl", server + "/OttService/Login");

        // SysConfig: the box and its paths.
        SysPropertiesProxy sys = SysPropertiesProxy.getInstance();
        sys.init(ct);
        m.put("SN", sys.getSn());
        m.put("StbID", sys.getSn());
        m.put("TVID", sys.getSn());
        m.put("TVProfile", sys.getProductModel());
        m.put("ProductModel", sys.getProductModel());
        m.put("Mac", sys.getMac());
        m.put("IPAddress", sys.getIpAddress());
        m.put("BIPAddress", sys.getIpAddress());
        m.put("FirmwareVersion", sys.getFirmwareVersion());
        m.put("OSProfile", sys.getOSProfile());
        m.put("SDKVersion", String.valueOf(sys.getSdkVersion()));
        m.put("TerminalType", "OTT");
        File files = ct.getFilesDir();
        File cache = ct.getCacheDir();
        m.put("CachePath", cache.getAbsolutePath());
        m.put("ConfigPath", dir(files, "config"));
        m.put("EpgCachePath", dir(cache, "epg"));
        m.put("ImgCachePath", dir(cache, "img"));
        m.put("UpgradeCachePath", dir(cache, "upgrade"));
        m.put("PowerOnPath", dir(files, "poweron"));
        m.put("LoadingPath", dir(files, "loading"));
        m.put("SysLoadingBg", new File(dir(files, "loading"), "loading_bg.jpg").getAbsolutePath());
        m.put("EpgPositionCachePath", dir(cache, "epg/position"));
        m.put("EpgCategoryCachePath", dir(cache, "epg/category"));
        m.put("EpgItemCachePath", dir(cache, "epg/item"));
        m.put("WeatherCachePath", dir(cache, "weather"));
        m.put("OfflineVideoPath", dir(files, "offline"));
        return m;
    }
}
