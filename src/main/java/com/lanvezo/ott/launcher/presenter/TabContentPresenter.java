package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;

/**
 * Loads the floors of one tab page.
 */
public interface TabContentPresenter {
    /**
     * The floors go to wrapper.getContentView().bindFloors; a failed or empty load is reported
     * through wrapper.notifyFloorBindIfError(tabCode, false).
     */
    void queryFloorPageByTabAndIndex(String tabCode, int pageIndex, ContentViewWrapper wrapper);
}
