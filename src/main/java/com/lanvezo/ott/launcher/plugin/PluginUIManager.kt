/*
 * Links plugin package state to the launcher's recommendation cells: it answers per-cell state
 * queries, handles plugin clicks, and relays download and install progress to registered
 * callbacks. getPluginState resolves a Recommend to a plugin name from its first item's URI, asks
 * LauncherPlugin, and caches hits until the next package change clears the cache.
 * handlePluginClick shows a toast for certain state codes and may queue an install through
 * PluginManage with a shared PluginDownEventListener. That listener turns download and install
 * events into main-thread messages, updates the tracked PluginState in place and passes it to
 * every callback.
 */
package com.lanvezo.ott.launcher.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.plugin.LauncherPlugin
import com.lanvezo.ott.plugin.R
import com.lanvezo.ott.plugin.bean.PluginState
import com.lanvezo.ott.plugin.manager.PluginManage
import com.lanvezo.ott.ui.contract.StreamContract
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.NetworkUtils
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback
import com.lanvezo.widget.cell.plugin.IPluginStateProvider
import java.lang.ref.WeakReference

class PluginUIManager : LauncherPlugin.Callback, IPluginStateProvider {
    private val plugins: LauncherPlugin = LauncherPlugin()

    /**
     * Keyed by the hash of a Recommend's uniqueCode; only non-null states are stored, so a miss is
     * looked up again on every call.
     */
    private val stateCaches = HashMap<Int, PluginState>()
    /**
     * Both kinds of notification reach these callbacks on the main thread.
     */
    private val callbacks = mutableListOf<IPluginChangedCallback>()
    /**
     * Created on the first install request and reused for all later ones, so its tracked plugins
     * accumulate.
     */
    private var pluginDownEvent: PluginDownEventListener? = null

    init {
        // Registering here is how onPackageChanged gets delivered to this object.
        plugins.setCallback(this)
    }

    override fun getPluginState(rec: Recommend?): PluginState? {
        rec ?: return null

        val uniqueCode = rec.uniqueCode ?: return null

        val key = uniqueCode.hashCode()

        val cache = stateCaches[key]
        if (null != cache) {
            return cache
        }

        // Only the first item decides whether the cell is a plugin; an empty item list yields
        // null.
        val firstItem = rec.items.getOrNull(0) ?: return null

        val firstUri = firstItem.uri ?: return null
        if (!RecommendViewJumpUtil.isPluginPosition(firstUri)) {
            return null
        }

        // The plugin name is the first URI parameter; a URI without parameters yields null.
        val pluginName = RecommendViewJumpUtil.getUriParams(firstUri).getOrNull(0) ?: return null

        val state = plugins.getPluginState(pluginName)
        if (null != state) {
            stateCaches[key] = state
            return state
        }

        return null
    }

    override fun onPackageChanged() {
        // The callback can arrive on any thread; posting keeps cache clearing and callback
        // iteration on the main thread, where handleMessage also runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onPackageSynced()

        } else {
            // 放到UI线程执行
            Handler(Looper.getMainLooper()).post { onPackageSynced() }
        }
    }

    private fun onPackageSynced() {
        // Any getPluginState call after this fetches a fresh state from LauncherPlugin instead of
        // a stale cached one.
        stateCaches.clear()

        for (callback in callbacks) {
            callback.onPackageSynced()
        }
    }

    private fun onPluginStateChanged(plugin: PluginState) {
        for (callback in callbacks) {
            callback.onPluginStateChanged(plugin)
        }
    }

    fun requestUpdate() {
        val context = GlobalContext.getInstance().context
        plugins.requestSync(context)
    }

    fun addPluginStateChangeCallback(callback: IPluginChangedCallback) {
        callbacks.add(callback)
    }

    /**
     * Returns true only for state codes 1, 2, 3, 4, 7 and 8; any other code, a null state or a
     * non-plugin first URI returns false.
     */
    fun handlePluginClick(view: StreamContract.View<*>, data: Recommend?): Boolean {
        var intercept = false

        // 插件处理逻辑
        val firstItem = data?.items?.getOrNull(0)
        if (RecommendViewJumpUtil.isPluginPosition(firstItem?.uri)) {
            val context = GlobalContext.getInstance().context
            val resource = context.resources
            val state = getPluginState(data)

            if (state != null) {
                val isConnectedNetwork = NetworkUtils.isNetworkConnected(context)

                when (state.state) {
                    // A failed install reports 2 if a local copy exists, else 1, so a retry click
                    // after a failure lands here and queues the install again when online.
                    1, 2 -> {
                        if (isConnectedNetwork) {
                            // 开启更新下载
                            view.makeToast(resource.getString(R.string.plugin_already_enqueue_update))

                            appendInstallRequest(context, state)
                        } else {
                            view.makeToast(resource.getString(R.string.plugin_network_error))
                        }

                        intercept = true
                    }

                    // Download and install messages all carry code 3, so clicks during a transfer
                    // only show this toast.
                    3 -> {
                        // 正在安装
                        view.makeToast(resource.getString(R.string.plugin_already_installing))
                        intercept = true
                    }
                    4 -> {
                        view.makeToast(resource.getString(R.string.plugin_invalid))
                        intercept = true
                    }

                    // Unlike 1 and 2, these codes only toast; no install is queued even when
                    // online.
                    7, 8 -> {
                        val message = if (isConnectedNetwork) {
                            resource.getString(R.string.plugin_already_enqueue_update)
                        } else {
                            resource.getString(R.string.plugin_network_error)
                        }

                        view.makeToast(message)
                        intercept = true
                    }
                }
            }
        }

        return intercept
    }

    /**
     * Tracking happens before the lookups, so the state stays tracked even when PluginManage has
     * no pending install for its package and nothing is queued.
     */
    private fun appendInstallRequest(context: Context, state: PluginState) {
        if (null == pluginDownEvent) {
            pluginDownEvent = PluginDownEventListener(this)
        }

        pluginDownEvent?.trackNewPlugin(state)

        val plugins = PluginManage.getInstance().needInstallMap ?: return
        val sync = plugins[state.packageName] ?: return

        PluginManage.getInstance().installController
                ?.appendNewPackage(context, sync, pluginDownEvent)
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; handleMessage runs on the
     * main looper.
     */
    private class PluginDownEventListener(manager: PluginUIManager) : Handler(Looper.getMainLooper()),
            PluginManage.DownloadStateListener {

        companion object {
            const val MSG_DOWNLOAD_START = 1
            const val MSG_DOWNLOAD_PROGRESS = 2
            const val MSG_DOWNLOAD_END = 3
            const val MSG_INSTALL_START = 4
            const val MSG_INSTALL_END = 5
        }

        /**
         * Keyed by package name; entries are never removed, and messages for untracked packages
         * are dropped.
         */
        private val pluginStates = LinkedHashMap<String, PluginState>()

        private val managerRef = WeakReference(manager)

        /**
         * A null or empty package name is not tracked, so its progress never reaches callbacks.
         */
        fun trackNewPlugin(state: PluginState) {
            val key = state.packageName
            if (!key.isNullOrEmpty()) {
                pluginStates[key] = state
            }
        }

        override fun onPluginDownloadStart(packName: String) {
            // Each message packs the state code in arg1, the progress percent in arg2 and the
            // package name in obj.
            val message = obtainMessage(MSG_DOWNLOAD_START)
            message.arg1 = 3
            message.arg2 = 0
            message.obj = packName
            message.sendToTarget()
        }

        override fun onPluginDownloadProgress(packName: String, progress: Long, total: Long) {
            // 下载占比80%
            var result = Math.min((progress * 80f / total).toInt(), 100)
            result = Math.max(0, result)

            val message = obtainMessage(MSG_DOWNLOAD_PROGRESS)
            message.arg1 = 3
            message.arg2 = result
            message.obj = packName
            message.sendToTarget()
        }

        override fun onPluginDownloadEnd(packName: String) {
            val message = obtainMessage(MSG_DOWNLOAD_END)
            message.arg1 = 3
            // The end of download and the start of install both hold the bar at 80.
            message.arg2 = 80
            message.obj = packName
            message.sendToTarget()
        }

        override fun onPluginInstallStart(packName: String) {
            val message = obtainMessage(MSG_INSTALL_START)
            message.arg1 = 3
            message.arg2 = 80
            message.obj = packName
            message.sendToTarget()
        }

        override fun onPluginInstallEnd(packName: String, success: Boolean) {
            val state: Int
            // Success reports code 0 at 100; failure reports 2 if PluginManage still lists a local
            // copy, else 1, with progress 0.
            if (success) {
                state = 0
            } else {
                val local = PluginManage.getInstance().localPlugins[packName]
                state = if (null != local) {
                    2
                } else {
                    1
                }
            }

            val message = obtainMessage(MSG_INSTALL_END)
            message.arg1 = state
            message.arg2 = if (success) 100 else 0
            message.obj = packName
            message.sendToTarget()
        }

        override fun handleMessage(msg: Message?) {
            msg ?: return

            val state = msg.arg1
            val progress = msg.arg2
            // Messages without a package name are ignored.
            val pack = msg.obj as String? ?: return

            // This is the object passed to trackNewPlugin, which is also the one stateCaches may
            // hold, so cached getPluginState hits return the new code until the cache is cleared.
            val s = pluginStates[pack] ?: return
            s.packageName = pack
            s.progress = progress
            s.state = state

            managerRef.get()?.onPluginStateChanged(s)
        }
    }
}
