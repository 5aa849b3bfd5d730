/*
 * Callbacks for a plugin state change and for completed package syncing.
 */
package com.lanvezo.widget.cell.plugin

import com.lanvezo.ott.plugin.bean.PluginState

interface IPluginChangedCallback {

    fun onPluginStateChanged(state: PluginState)

    fun onPackageSynced()
}
