package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

/**
 * Receives the mode menu items (shortcut page 6); an empty list when none could be read.
 */
public interface FunMenuConsumer {
    void checkFunMenuUpdate(List<ShortcutItem> menuItems);
}
