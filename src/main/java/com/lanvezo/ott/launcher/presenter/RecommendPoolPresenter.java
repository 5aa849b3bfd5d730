/*
 * Declares the presenter contract for the standard recommend pool page. It covers smart floors
 * with all tabs, normal floors per tab page, messages, function and mode menus, cache binding,
 * timed updates, channel index and auto-play control, and plugin state and click handling. Through
 * TypeChangeCellViewGroup.ProgramInterface it also requires every member that interface declares.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.fragment.view.MessageBinder;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;

public interface RecommendPoolPresenter extends TypeChangeCellViewGroup.ProgramInterface {

    SmartPlayItemBean getCurrentPlayChannelItem();

    /**
     * The final on this interface parameter does not bind implementations.
     */
    boolean handlePluginClick(StreamContract.View view, final Recommend recommend);

    void getMessages(MessageBinder consumer);

    void queryFunMenu(FunMenuBinder fragmentConsumer);

    void setTabFilterInterceptor(TabFilterInterceptor tabFilterInterceptor);

    void queryTabPage(FloorViewConsumer fragmentConsumer);

    void querySmartFloorAndAllTabs(RecommendPool recommendPool, boolean isNeedUpdateFunMenu);

    void queryNormalFloor(String tabPageId, int index, FloorViewConsumer fragmentConsumer);

    void increaseChannelIndex(ChannelView channelView);

    void autoPlayNext(ChannelView mChannelView, StreamContract.RecommendPoolView presenterView);

    void initUpdateDuration();

    void doRealUpdate(RecommendPool recommendPool);

    void queryModeMenu(FunMenuConsumer fragmentConsumer);

    void tryBindCacheData(RecommendPool recommendPool);

    void delayTriggerModeCheck(FunMenuConsumer fragmentConsumer);

    /**
     * triggerPluginUpdate, registerPluginStateChangeCallback, getPluginStateProvider and
     * handlePluginClick have the same signatures as in PersonalRecmdPoolPresenter.
     */
    void triggerPluginUpdate();

    void registerPluginStateChangeCallback(IPluginChangedCallback callback);

    IPluginStateProvider getPluginStateProvider();

    void switchToChannel(String channelId, StreamContract.RecommendPoolView recommendPoolView);
}
