package com.lanvezo.widget.live;

import com.lanvezo.widget.cell.JXCellViewHandler;

/**
 * Source of JX live data (channels, type 1, and categories, type 2) keyed by code. Cell handlers
 * register under their code so they can be refreshed when new data arrives.
 */
public interface JXDataInterface {
    void cacheChannelViews(String key, JXCellViewHandler handler);

    void cacheCategoryViews(String key, JXCellViewHandler handler);

    /** The channel's schedule as of now; never null, its schedule is null when there is no data. */
    JxScheduleWrapper getChannelItem(String key);

    /** The category's schedule as of now; never null, its schedule is null when there is no data. */
    JxScheduleWrapper getCategoryItem(String key);
}
