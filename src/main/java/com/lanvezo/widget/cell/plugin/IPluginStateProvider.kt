package com.lanvezo.widget.cell.plugin

import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.plugin.bean.PluginState

/**
 * Maps a recommend entry to its current plugin state value; null when it is no plugin.
 */
interface IPluginStateProvider {

    fun getPluginState(recommend: Recommend?): PluginState?

}
