/*
 * Declares what a personal recommend pool page asks of its presenter. This covers loading normal
 * floors, tabs and the function menu into a PersonalRecommendPool, looking up a recommended
 * program paired with a String, and plugin state, change callbacks and clicks. It also covers
 * program lookup per channel and the current play channel.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;

import kotlin.Pair;

public interface PersonalRecmdPoolPresenter {

    void queryNormalFloorAndTabs(PersonalRecommendPool recommendPoolView, String[] fragmentTags);

    void queryFunMenu(PersonalRecommendPool recommendPoolView);

    Pair<Program, String> getRecommendProgram(String programId, String videoCode);

    void triggerPluginUpdate();

    void registerPluginStateChangeCallback(IPluginChangedCallback callback);

    IPluginStateProvider getPluginStateProvider();

    /**
     * A final modifier on an interface parameter does not bind implementations, which may declare
     * the parameter without it.
     */
    boolean handlePluginClick(StreamContract.View view, final Recommend recommend);

    void getProgram(String channelId, TypeChangeCellViewGroup.ChannelConsumerInterface consumer);

    String getCurrentPlayChannel();
}
