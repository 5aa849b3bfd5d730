/*
 * Handles clicks on plugin recommendation cells and drives their progress display while a plugin
 * installs. handlePluginClick shows a toast for each handled plugin state. For states 1 and 2 with
 * a connected network, it also passes the package's SyncInfo to the install controller together
 * with a new DownloadListener. That listener is a Handler on the main looper: it turns each
 * download and install callback into a message and applies the UI state and progress to the
 * clicked container in handleMessage. mListeners holds each listener from the moment it is queued
 * until handleMessage processes the final install-end message.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.launcher.allcategory.R;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.plugin.ui.PluginUIContainer;
import com.lanvezo.ott.plugin.ui.UiStateChangeable;
import com.lanvezo.ott.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllCategoryPluginUIHelper {

    /**
     * Every add and remove locks the list itself; each entry is a strong reference that lasts
     * until its removal in handleMessage.
     */
    private List<DownloadListener> mListeners;

    public AllCategoryPluginUIHelper() {
        mListeners = new ArrayList<DownloadListener>();
    }

    /**
     * Returns true when the click is handled here: states 1, 2, 3, 4, 7 and 8 always show a toast,
     * and only states 1 and 2 with a connected network also queue an install. A null container, a
     * null plugin state or any other state, such as 0, returns false so the caller can handle the
     * click. context must be non-null because getApplicationContext is called on it.
     */
    public boolean handlePluginClick(Context context, final PluginUIContainer container) {
        boolean ret = false;
        if (null != container) {
            PluginState state = container.getPlugin();
            if (null != state) {
                Context appCtx = context.getApplicationContext();
                Resources res = appCtx.getResources();
                switch (state.getState()) {
                    case 1:
                        // 需要安装，加入安装队列
                        boolean instConn = NetworkUtils.isNetworkConnected(appCtx);
                        if (instConn) {
                            makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_install));
                            appendInstallRequest(appCtx, container);
                        } else {
                            makeToast(appCtx, res.getString(R.string.plugin_network_error));
                        }
                        ret = true;
                        break;
                    case 2:
                        // 需要升级，加入安装队列
                        boolean updateConn = NetworkUtils.isNetworkConnected(appCtx);
                        if (updateConn) {
                            makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_update));
                            appendInstallRequest(appCtx, container);
                        } else {
                            makeToast(appCtx, res.getString(R.string.plugin_network_error));
                        }
                        ret = true;
                        break;
                    // States 7 and 8 are what AllCategoryPlugin reports when the install
                    // controller already gives install state 1, so a repeated click only shows the
                    // hint and queues nothing.
                    case 8:
                        // 已在安装队列中，只提示
                        boolean waitConn = NetworkUtils.isNetworkConnected(appCtx);
                        if (waitConn) {
                            makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_install));
                        } else {
                            makeToast(appCtx, res.getString(R.string.plugin_network_error));
                        }
                        ret = true;
                        break;
                    case 7:
                        // 已在升级队列中，只提示
                        boolean runConn = NetworkUtils.isNetworkConnected(appCtx);
                        if (runConn) {
                            makeToast(appCtx, res.getString(R.string.plugin_already_enqueue_update));
                        } else {
                            makeToast(appCtx, res.getString(R.string.plugin_network_error));
                        }
                        ret = true;
                        break;
                    // No network check here because nothing new is requested.
                    case 3:
                        // 已经启动安装流程，提示等待，立即返回
                        makeToast(appCtx, res.getString(R.string.plugin_already_installing));
                        ret = true;
                        break;
                    case 4:
                        // 插件无效，立即返回
                        makeToast(appCtx, res.getString(R.string.plugin_invalid));
                        ret = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    private void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the package's SyncInfo in the current need-install map. If the map is null or lacks
     * the package, no listener is kept and nothing reaches the install controller.
     */
    private void appendInstallRequest(Context context, final PluginUIContainer container) {
        // 获取基本信息
        PluginState state = container.getPlugin();
        final String pkgName = state.getPackageName();
        PluginSync.SyncInfo sync = null;
        PluginManage manage = PluginManage.getInstance();
        Map<String, PluginSync.SyncInfo> infos = manage.getNeedInstallMap();
        if (null != infos) {
            sync = infos.get(pkgName);
        }
        // 生成对应的回调,不需要安装直接返回
        if (null != sync) {
            // The listener is added to mListeners before appendNewPackage runs, so it is already
            // tracked when the controller receives it.
            DownloadListener listener = new DownloadListener(this, container);
            synchronized (mListeners) {
                mListeners.add(listener);
            }
            InstallController controller = manage.getInstallController();
            controller.appendNewPackage(context, sync, listener);
        }
    }

    /**
     * Each callback, from whatever thread calls it, becomes a message: what is the step (1 to 5),
     * arg1 is UI state 3, arg2 is the progress and obj is the package name. Because the Handler is
     * built on the main looper, all UI updates run in handleMessage on the main thread.
     */
    private static class DownloadListener extends Handler implements PluginManage.DownloadStateListener {

        private WeakReference<PluginUIContainer> mContainerRef;
        private AllCategoryPluginUIHelper mHelper;

        public DownloadListener(AllCategoryPluginUIHelper helper, PluginUIContainer container) {
            // 在主线程处理消息
            super(Looper.getMainLooper());
            mHelper = helper;
            // 封装弱引用
            mContainerRef = new WeakReference<PluginUIContainer>(container);
        }

        @Override
        public void onPluginDownloadStart(String pkgName) {
            // 通知回调函数开始下载
            Message msg = obtainMessage(1);
            int progress = 0;
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = pkgName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginDownloadProgress(String pkgName, long downloaded, long total) {
            // 下载阶段占总进度的80%
            int progress = Math.min((int) (downloaded * 80.0f / total), 100);
            progress = Math.max(0, progress);
            Message msg = obtainMessage(2);
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = pkgName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginDownloadEnd(String pkgName) {
            // 通知回调函数结束下载, 进行安装
            Message msg = obtainMessage(3);
            int progress = 80;
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = pkgName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginInstallStart(String pkgName) {
            Message msg = obtainMessage(4);
            int progress = 80;
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = pkgName;
            msg.sendToTarget();
        }

        @Override
        public void onPluginInstallEnd(String pkgName, boolean success) {
            // 通知回调函数结束
            Message msg = obtainMessage(5);
            // Progress is 100 whether or not success is true; the success flag is not passed on.
            int progress = 100;
            msg.arg1 = 3;
            msg.arg2 = progress;
            msg.obj = pkgName;
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            String pkgName = (String) msg.obj;
            if (!TextUtils.isEmpty(pkgName)) {
                // Messages are dropped once the container has been collected. They are also
                // dropped when the container now holds a different package, so an earlier install
                // cannot overwrite a cell that has been rebound.
                PluginUIContainer container = mContainerRef.get();
                if (null != container) {
                    PluginState plugin = container.getPlugin();
                    if (null != plugin && pkgName.equals(plugin.getPackageName())) {
                        UiStateChangeable target = container.getChangeable();
                        if (null != target) {
                            // 更新界面状态和进度
                            int state = msg.arg1;
                            int progress = msg.arg2;
                            target.setUiState(state);
                            target.setProgress(progress);
                        }
                        // 如果已经结束,从列表中删除当前对象
                        if (msg.what == 5) {
                            synchronized (mHelper.mListeners) {
                                mHelper.mListeners.remove(this);
                            }
                        }
                    }
                }
            }
        }
    }
}
