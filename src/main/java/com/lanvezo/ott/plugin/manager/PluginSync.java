package com.lanvezo.ott.plugin.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the plugin list of the server with the packages installed on the box: which plugins are
 * installed, which must be installed or upgraded, which must be removed.
 */
public class PluginSync {

    /** Server action of a plugin: keep it installed, or remove it from the box. */
    public static final int ACTION_INSTALL = 1;
    public static final int ACTION_REMOVE = 2;

    /** A plugin as the server lists it (JSON keys are the field names). */
    public static class SyncInfo {
        private String packageName = "";
        private String name = "";
        private int versionCode;
        private String versionName = "";
        private String downloadUrl = "";
        private String md5 = "";
        private long size;
        private int action = ACTION_INSTALL;

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }

        public int getAction() {
            return action;
        }

        @Override
        public String toString() {
            return "SyncInfo{packageName=" + packageName + ", versionCode=" + versionCode + ", action=" + action + "}";
        }
    }

    final Map<String, SyncInfo> mLocals = new LinkedHashMap<>();
    final Map<String, SyncInfo> mNeedInstalls = new LinkedHashMap<>();
    final Map<String, SyncInfo> mNeedRemoveds = new LinkedHashMap<>();

    /** Sorts the server's plugins against what the package manager has installed. */
    public static PluginSync compare(Context context, List<SyncInfo> serverPlugins) {
        PluginSync sync = new PluginSync();
        if (serverPlugins == null) {
            return sync;
        }
        PackageManager pm = context.getPackageManager();
        for (SyncInfo info : serverPlugins) {
            if (info == null || info.packageName == null || info.packageName.isEmpty()) {
                continue;
            }
            PackageInfo installed = null;
            try {
                installed = pm.getPackageInfo(info.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                installed = null;
            }
            if (installed != null) {
                sync.mLocals.put(info.packageName, info);
            }
            if (info.action == ACTION_REMOVE) {
                if (installed != null) {
                    sync.mNeedRemoveds.put(info.packageName, info);
                }
            } else if (installed == null || installed.versionCode < info.versionCode) {
                sync.mNeedInstalls.put(info.packageName, info);
            }
        }
        return sync;
    }
}
