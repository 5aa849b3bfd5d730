package com.lanvezo.ott.plugin.ui;

import com.lanvezo.ott.plugin.bean.PluginState;

/** A cell that stands for a plugin: the plugin's state and the view that shows it. */
public interface PluginUIContainer {
    PluginState getPlugin();

    UiStateChangeable getChangeable();
}
