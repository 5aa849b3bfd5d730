package com.lanvezo.ott.launcher.fragment.listener;

import com.lanvezo.ott.launcher.fragment.view.ContentView;

import java.lang.ref.WeakReference;

/**
 * What a tab page hands to TabContentPresenter: a weak link to the page, and a hook for the result
 * of a floor load that could not be bound.
 */
public interface ContentViewWrapper {
    WeakReference<ContentView> getContentView();

    /**
     * result is true when the tab's floors were bound, false when the load failed or was empty.
     */
    void notifyFloorBindIfError(String tabCode, boolean result);
}
