/*
 * Reports the install state of launcher plugins and passes sync-finished events to one UI
 * callback. Each getPluginState call takes a fresh snapshot of PluginManage's install controller
 * and its local, to-install and to-remove maps, then reduces them to a state code and a download
 * progress. The object registers itself as a PluginManage sync listener when it is constructed,
 * and requestSync starts a throttled PluginService fetch whose completion comes back through
 * onPluginSynced.
 */
package com.lanvezo.ott.plugin;

import android.content.Context;
import android.util.SparseArray;

import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LauncherPlugin implements PluginManage.PluginSyncListener {

    private WeakReference<Callback> mCallbackRef;
    private final SparseArray<Map<String, PluginState>> mCached;

    public interface Callback {
        void onPackageChanged();
    }

    public LauncherPlugin() {
        PluginManage.getInstance().addPluginSyncListener(this);
        mCached = new SparseArray<>();
    }

    public void setCallback(Callback callback) {
        // A weak reference, so the registered listener does not keep the caller alive; once it is
        // collected, sync events are dropped.
        mCallbackRef = new WeakReference<>(callback);
    }


    public void requestSync(Context ctx) {
        // The application context is passed so the service start does not depend on the caller's
        // lifetime.
        PluginService.startFetchUpgrade(ctx.getApplicationContext());
    }

    @Override
    public void onPluginSynced() {
        Callback callback = mCallbackRef == null ? null : mCallbackRef.get();
        if (callback != null) {
            callback.onPackageChanged();
        }
    }

    // maps the manager's install and sync info to a plugin state code
    private int getStateFromManage(PluginInfoHolder holder, String pkgName) {
        // Checks run in priority order: pending removal wins, then install state 1 (7 with a local
        // copy, 8 without), then install state 2 (3), then pending install (2 with a local copy, 1
        // without), and finally 0 when only local and 4 when unknown. Example: local, pending
        // install, install state 0 gives 2.
        if (holder.mNeedRemoveds.containsKey(pkgName)) {
            return 4;
        }

        boolean hasLocal = holder.mLocals.containsKey(pkgName);
        int installState = holder.mController.getInstallState(pkgName);

        if (1 == installState) {
            return hasLocal ? 7 : 8;
        }

        if (2 == installState) {
            return 3;
        }

        if (holder.mNeedInstalls.containsKey(pkgName)) {
            return hasLocal ? 2 : 1;
        }

        return hasLocal ? 0 : 4;

    }

    private int getProgressFromManage(PluginInfoHolder holder, String pkgName) {
        return holder.mController.getDownloadingProgress(pkgName);
    }


    private static class PluginInfoHolder {
        InstallController mController;
        Map<String, PluginSync.SyncInfo> mLocals;
        Map<String, PluginSync.SyncInfo> mNeedInstalls;
        Map<String, PluginSync.SyncInfo> mNeedRemoveds;
    }

    private PluginInfoHolder getPluginInfo() {
        PluginManage manage = PluginManage.getInstance();
        PluginInfoHolder ret = new PluginInfoHolder();
        ret.mController = manage.getInstallController();
        ret.mLocals = manage.getLocalPlugins();
        ret.mNeedInstalls = manage.getNeedInstallMap();
        ret.mNeedRemoveds = manage.getNeedRemovedMap();
        return ret;
    }

    public PluginState getPluginState(String packageName) {
        // Rebuilt on each call, so the result reflects PluginManage at the moment of the query.
        PluginInfoHolder holder = getPluginInfo();
        PluginState ret = new PluginState();
        ret.setPackageName(packageName);
        ret.setState(getStateFromManage(holder, packageName));
        ret.setProgress(getProgressFromManage(holder, packageName));
        return ret;
    }
}
