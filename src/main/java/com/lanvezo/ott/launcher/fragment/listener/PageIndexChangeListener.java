package com.lanvezo.ott.launcher.fragment.listener;

/**
 * Told when the tab page pager settles on another page.
 */
public interface PageIndexChangeListener {
    void onPageIndexChanged(int index);
}
