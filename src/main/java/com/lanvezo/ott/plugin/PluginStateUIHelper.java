/*
 * Holds only a list of listeners, which starts empty.
 */
package com.lanvezo.ott.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginStateUIHelper {

    private List<Object> mListeners = new ArrayList<>();
}
