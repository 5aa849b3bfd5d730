package com.lanvezo.ott.data.entity.shortcut;

import java.util.ArrayList;
import java.util.List;

/** A menu page of the given pageType (5 function menu, 6 mode menu) and its entries. */
public class ShortcutPage {
    private int pageType;
    private List<ShortcutItem> shortcutItems = new ArrayList<>();

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public List<ShortcutItem> getShortcutItems() {
        return shortcutItems;
    }

    public void setShortcutItems(List<ShortcutItem> shortcutItems) {
        this.shortcutItems = shortcutItems;
    }
}
