/*
 * Contract for one tab page of the recommendation pool. The page binds floors and logos under a
 * tab code, reports its tab index and selected floor, and resets floor focus when the data
 * switches to another tab code. It also reacts to visibility, pager scroll state, multi-floor
 * scrolling, network reconnection, plugin changes inherited from the plugin callback, and whether
 * the guide video may play.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;

import java.util.List;

public interface ContentView extends IPluginChangedCallback {
    /**
     * 页面获取焦点时调用的方法
     */
    void invalidatePage();

    /**
     * 获取当前层索引
     */
    int getSelectFloorPosition();

    /**
     * 一个页面对应一个TabCode,不同tab code之间的数据切换，需要执行此方法切换焦点
     */
    void resetFloor();

    /**
     * 获取当前层级页面TabCode
     */
    String getTabCode();

    /**
     * 获取页面的索引
     */
    int getTabIndex();

    /**
     * 控制播放精彩推荐视频
     */
    void notifyGuideVideo(boolean canPlay);

    /**
     * 获取页面绑定状态
     * @return    是否请求完毕
     */
    boolean isPageInvalidate();

    void notifyNetworkConnected();

    void onPageScrollStateChanged(int position, int state);

    /**
     * 滚动推荐池的页面，需要随着楼层的滚动而有所变化
     * @param floorIndex
     * @param yOffset
     */
    void onMultiFloorScroll(int floorIndex, int yOffset);

    boolean scrollToBottom();
    void scrollToTop();
    /**
     * 绑定楼层
     * @param tabCode
     * @param floors
     * @param logos
     */
    void bindFloors(String tabCode, List<Floor> floors, List<Logo> logos);
    void pageVisibleOrHide(boolean isVisible);
    void showFirstFloorTitle(boolean isBigTop, int tabPagePosition);
    boolean isFloorEmpty();
}
