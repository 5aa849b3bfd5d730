package com.lanvezo.ott.plugin.manager;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin state of the box as of the last sync with the server: installed plugins, plugins to
 * install or upgrade, plugins to remove; and the install controller that fetches and installs them.
 */
public class PluginManage {
    private static final String TAG = "PluginManage";
    /** Module setting that turns plugin management off when "0". */
    public static final String SWITCH_KEY = "TM_PLUGIN_SWITCH";

    public interface PluginSyncListener {
        void onPluginSynced();
    }

    public interface DownloadStateListener {
        void onPluginDownloadStart(String packName);

        void onPluginDownloadProgress(String packName, long progress, long total);

        void onPluginDownloadEnd(String packName);

        void onPluginInstallStart(String packName);

        void onPluginInstallEnd(String packName, boolean success);
    }

    private static PluginManage sInstance;

    private final List<PluginSyncListener> mListeners = new CopyOnWriteArrayList<>();
    private final InstallController mInstallController = new InstallController();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Map<String, PluginSync.SyncInfo> mLocals = Collections.emptyMap();
    private volatile Map<String, PluginSync.SyncInfo> mNeedInstalls = Collections.emptyMap();
    private volatile Map<String, PluginSync.SyncInfo> mNeedRemoveds = Collections.emptyMap();

    public static synchronized PluginManage getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManage();
        }
        return sInstance;
    }

    public boolean isEnable() {
        String value = null;
        try {
            value = AuthenProxy.getInstance().getLocalModuleService(SWITCH_KEY);
        } catch (RuntimeException e) {
            LogUtils.warn(TAG, "[isEnable] " + e);
        }
        return !"0".equals(value == null ? null : value.trim());
    }

    public void addPluginSyncListener(PluginSyncListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePluginSyncListener(PluginSyncListener listener) {
        mListeners.remove(listener);
    }

    public InstallController getInstallController() {
        return mInstallController;
    }

    public Map<String, PluginSync.SyncInfo> getLocalPlugins() {
        return mLocals;
    }

    public Map<String, PluginSync.SyncInfo> getNeedInstallMap() {
        return mNeedInstalls;
    }

    public Map<String, PluginSync.SyncInfo> getNeedRemovedMap() {
        return mNeedRemoveds;
    }

    /** Takes over a sync result and tells the listeners on the main thread. */
    public void onSynced(PluginSync sync) {
        mLocals = Collections.unmodifiableMap(new LinkedHashMap<>(sync.mLocals));
        mNeedInstalls = Collections.unmodifiableMap(new LinkedHashMap<>(sync.mNeedInstalls));
        mNeedRemoveds = Collections.unmodifiableMap(new LinkedHashMap<>(sync.mNeedRemoveds));
        LogUtils.debug(TAG, "[onSynced] locals=" + mLocals.keySet() + ", install=" + mNeedInstalls.keySet()
                + ", remove=" + mNeedRemoveds.keySet());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PluginSyncListener listener : mListeners) {
                    listener.onPluginSynced();
                }
            }
        });
    }
}
