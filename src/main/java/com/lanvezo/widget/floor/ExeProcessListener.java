package com.lanvezo.widget.floor;

/**
 * Progress of a tab page: switching to it, requesting its floors and binding them. The int is the
 * hash code of the page view that reports, so events can be matched to it.
 */
public interface ExeProcessListener {
    void onTabBeginSwitch(String tabCode, int hashCode);

    void onTabRequestFloorBegin(String tabCode, int hashCode);

    void onTabRequestFloorEnd(String tabCode, int hashCode);

    void onTabBindFloorStart(String tabCode, int hashCode);

    void onTabBindFloorEnd(String tabCode, int hashCode);

    /** Tells whether the page's floor request succeeded, so the "no floor" tip can be shown or hidden. */
    void onFloorBindErrorTip(String code, boolean success);
}
