package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

/**
 * Receives the function menu items (shortcut page 5).
 */
public interface FunMenuBinder {
    void bindFunMenu(List<ShortcutItem> items);
}
