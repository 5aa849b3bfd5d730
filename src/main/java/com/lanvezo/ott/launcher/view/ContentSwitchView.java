/*
 * Declares the contract for a tab-switching content area. Callers load a list of NavPageFlow tabs,
 * switch and query the current tab, and register focus, click and progress listeners. They also
 * drive per-tab actions such as scrolling, guide video and floor selection. Plugin change
 * callbacks arrive through IPluginChangedCallback.
 */
package com.lanvezo.ott.launcher.view;

import android.view.View;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import java.util.List;

/**
 * Content Switch View Interface
 */
public interface ContentSwitchView extends IPluginChangedCallback {

    /**
     * Returns the view to place in the layout; the other calls act on pages hosted inside it.
     */
    View asView();

    void triggerNormalFloorUpdate();

    void initAllTabs(List<NavPageFlow> tabs);

    void switchToTab(int tabIndex);

    /**
     * 获取当前VisibleFragment 值
     */
    String getCurrentTabCode();

    void requestFocus();

    int getSelectFloorPosition();

    void setOnFocusListener(View.OnFocusChangeListener l);

    void setOnClickListener(View.OnClickListener l);

    void resetSelectedFloor();

    void notifyGuideVideo(boolean show);

    void setGuideVideoManager(GuideVideoSupportManager manager);

    void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface);

    /**
     * The three listeners are supplied together: page index changes, logo switches, and the
     * request and bind progress of tab floors.
     */
    void setOnContentSwitchListener(PageIndexChangeListener pageIndexChangeListener,
                                    LogoSwitchListener listener,
                                    ExeProcessListener exeProcessListener);

    void setPluginStateProvider(IPluginStateProvider provider);

    boolean scrollToBottom();

    void scrollToTop();

    void showFirstFloorTitle(boolean showFirstFloorTitle, int fullOffsetY);

    void onMultiFloorScroll(int scrollState, int index);

    void notifyPageConnected();
}
