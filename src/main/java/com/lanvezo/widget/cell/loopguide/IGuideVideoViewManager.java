/*
 * Declares the callbacks a manager receives when a GuideVideoView becomes visible, becomes
 * invisible, scrolls or changes surface availability, plus a lookup of the RecommendItem for a
 * given view.
 */
package com.lanvezo.widget.cell.loopguide;

import com.lanvezo.ott.data.entity.stream.RecommendItem;

public interface IGuideVideoViewManager {
    void onVideoViewVisible(GuideVideoView vv);
    void onVideoViewInvisible(GuideVideoView vv);
    void onVideoViewScrolling(GuideVideoView vv);
    RecommendItem getCurrentRecommendItem(GuideVideoView vv);
    void onVideoSurfaceAvailable(GuideVideoView gvv, boolean available);
}
