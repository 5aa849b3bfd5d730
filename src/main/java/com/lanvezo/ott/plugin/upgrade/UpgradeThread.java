package com.lanvezo.ott.plugin.upgrade;

import android.content.Context;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * One plugin sync: reads the plugin list of the server, compares it with the installed packages
 * and hands the result to PluginManage, then reports the end.
 */
public class UpgradeThread extends Thread {
    private static final String TAG = "PluginUpgradeThread";

    public interface Callback {
        void onUpgradeEnd();
    }

    private final Context mContext;
    private volatile Callback mCallback;

    public UpgradeThread(Context context) {
        super("plugin-upgrade");
        mContext = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            BesTVResult<?> result = OttDataManager.INSTANCE.queryPluginList();
            if (result.isSuccessed() && result.getResultObj() instanceof List) {
                List<PluginSync.SyncInfo> plugins = (List<PluginSync.SyncInfo>) result.getResultObj();
                PluginManage.getInstance().onSynced(PluginSync.compare(mContext, plugins));
            } else {
                LogUtils.warn(TAG, "[run] plugin list not read: " + result.getResultMsg());
            }
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "[run] " + e);
        } finally {
            Callback callback = mCallback;
            if (callback != null) {
                callback.onUpgradeEnd();
            }
        }
    }
}
