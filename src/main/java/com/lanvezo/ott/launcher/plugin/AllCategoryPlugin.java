/*
 * Derives an install state and download progress for the plugin named in each launcher cell, and
 * passes plugin-sync notifications on to a UI callback. getCellStateMap fetches the PluginManage
 * install controller and its local, need-install and need-remove maps once. It then reads the
 * package name from each cell's first item URI and classifies that package against those maps. The
 * constructor registers the instance as a sync listener on the PluginManage singleton.
 * onPluginSynced forwards each sync to the callback given to setCallback, so the caller can
 * rebuild the map after requestSync starts an upgrade fetch.
 */
package com.lanvezo.ott.launcher.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.plugin.install.InstallController;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 处理全类型插件推荐位相关数据问题
 */
public class AllCategoryPlugin implements PluginManage.PluginSyncListener {
    private static final String TAG = AllCategoryPlugin.class.getSimpleName();

    /**
     * Held weakly, so a callback referenced nowhere else can be collected, after which sync
     * notifications are dropped without error.
     */
    private WeakReference<Callback> mCallbackRef;
    private SparseArray<PluginState> mCached;

    public AllCategoryPlugin() {
        PluginManage manage = PluginManage.getInstance();
        manage.addPluginSyncListener(this);
        mCached = new SparseArray<PluginState>();
    }

    public void setCallback(Callback callback) {
        mCallbackRef = new WeakReference<Callback>(callback);
    }

    public void requestSync(Context context) {
        PluginService.startFetchUpgrade(context.getApplicationContext());
    }

    /**
     * A null or empty list gives an empty array; otherwise there is one entry per non-null cell
     * that has a non-empty code and at least one item.
     */
    public SparseArray<PluginState> getCellStateMap(List<CellDataBean> cellDataBeen) {
        SparseArray<PluginState> ret = new SparseArray<PluginState>();
        if (null != cellDataBeen && cellDataBeen.size() > 0) {
            // 获取插件管理中相关的一些信息
            PluginInfoHolder info = getPluginInfo();
            // 遍历所有Cell
            for (CellDataBean bean : cellDataBeen) {
                if (bean != null) {
                    String cellCode = bean.getCellCode();
                    List<ItemBean> items = bean.getItems();
                    if (!TextUtils.isEmpty(cellCode) && null != items && items.size() > 0) {
                        // 使用第一个ItemBean
                        ItemBean item = items.get(0);
                        // 保存映射关系
                        int key = cellCode.hashCode();
                        // Keys are hash codes of the cell code, so two codes with equal hashes
                        // share one slot and the later cell wins. The value is null when the first
                        // item's URI is not a plugin position or yields no package name, and that
                        // null is still stored under the key.
                        PluginState plugin = readPluginFromItem(info, item);
                        ret.put(key, plugin);
                        // 缓存下来
                        mCached.put(key, plugin);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The package name is the first parameter that RecommendViewJumpUtil extracts from the item
     * URI, and state and progress are both read from the same info snapshot.
     */
    private PluginState readPluginFromItem(PluginInfoHolder info, ItemBean item) {
        PluginState state = null;
        String uri = item.getUri();

        if (RecommendViewJumpUtil.isPluginPosition(uri)) {
            String pkgName = null;
            String[] params = RecommendViewJumpUtil.getUriParams(uri);
            if (null != params && params.length > 0) {
                pkgName = params[0];
            }
            if (!TextUtils.isEmpty(pkgName)) {
                state = new PluginState();
                state.setPackageName(pkgName);
                state.setState(getStateFromManage(info, pkgName));
                state.setProgress(getProgressFromManage(info, pkgName));
            }
        }
        return state;
    }

    private int getStateFromManage(PluginInfoHolder info, String pkgName) {
        // Precedence: a package in the need-remove map is 4 whatever else holds. Otherwise install
        // state 1 gives 7 when the package is local and 8 when not, and install state 2 gives 3.
        // For any other install state, a need-install entry gives 2 when local and 1 when not, and
        // everything else gives 0 when local and 4 when not. Example: a local package in
        // need-install with install state 0 yields 2, which AllCategoryPluginUIHelper handles as
        // an upgrade.
        int ret = 4;
        // 先判定插件是否有效
        boolean needRemove = info.mNeedRemoveds.containsKey(pkgName);
        if (!needRemove) {
            boolean local = info.mLocals.containsKey(pkgName);
            // 根据安装控制器中的状态决定插件状态
            int installState = info.mController.getInstallState(pkgName);
            if (1 == installState) {
                ret = local ? 7 : 8;
            } else if (2 == installState) {
                ret = 3;
            } else {
                if (info.mNeedInstalls.containsKey(pkgName)) {
                    // 需要安装或者升级
                    ret = local ? 2 : 1;
                } else {
                    ret = local ? 0 : 4;
                }
            }
        }
        return ret;
    }

    private int getProgressFromManage(PluginInfoHolder info, String pkgName) {
        int curr = info.mController.getDownloadingProgress(pkgName);
        return curr;
    }

    /**
     * A new holder is built on each call, so every cell in one getCellStateMap call is judged
     * against the same maps.
     */
    private PluginInfoHolder getPluginInfo() {
        PluginManage manage = PluginManage.getInstance();
        PluginInfoHolder ret = new PluginInfoHolder();
        ret.mController = manage.getInstallController();
        ret.mLocals = manage.getLocalPlugins();
        ret.mNeedInstalls = manage.getNeedInstallMap();
        ret.mNeedRemoveds = manage.getNeedRemovedMap();
        return ret;
    }

    @Override
    public void onPluginSynced() {
        // 设置通知
        Callback callback = null == mCallbackRef ? null : mCallbackRef.get();
        if (null != callback) {
            callback.onPackageChanged();
        }
    }

    public interface Callback {
        void onPackageChanged();
    }

    private static class PluginInfoHolder {
        public InstallController mController;
        public Map<String, PluginSync.SyncInfo> mNeedInstalls;
        public Map<String, PluginSync.SyncInfo> mNeedRemoveds;
        public Map<String, PluginSync.SyncInfo> mLocals;
    }
}
