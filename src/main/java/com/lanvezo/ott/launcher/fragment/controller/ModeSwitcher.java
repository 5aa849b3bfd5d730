/*
 * Contract for switching launcher modes from an activity and for reading the offered mode
 * shortcuts, the current mode and whether the guide has finished.
 */
package com.lanvezo.ott.launcher.fragment.controller;

import android.app.Activity;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

public interface ModeSwitcher {
    void switchToMode(Activity activity, String action, String params);
    List<ShortcutItem> getModeItem();
    String getCurrentMode();
    boolean isGuideFinished();
}
