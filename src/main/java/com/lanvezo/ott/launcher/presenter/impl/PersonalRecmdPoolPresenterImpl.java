package com.lanvezo.ott.launcher.presenter.impl;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.ott.launcher.plugin.PluginUIManager;
import com.lanvezo.ott.launcher.presenter.PersonalRecmdPoolPresenter;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Data of the personalised page flow: the tabs (page flows) named by the page's codes, the
 * messages, the function menu, channel cells' programs and plugin cells. It plays nothing.
 */
public class PersonalRecmdPoolPresenterImpl implements PersonalRecmdPoolPresenter {

    private static final String TAG = "PersonalRecmdPoolPresenterImpl";

    private final ChannelProgramSource mChannels = new ChannelProgramSource();
    private PluginUIManager mPluginUIManager;

    private PluginUIManager getPluginUIManager() {
        if (mPluginUIManager == null) {
            mPluginUIManager = new PluginUIManager();
        }
        return mPluginUIManager;
    }

    @Override
    public void queryNormalFloorAndTabs(final PersonalRecommendPool recommendPoolView, final String[] fragmentTags) {
        HomeDataSource.loadPageFlows(fragmentTags, new HomeDataSource.Result<List<NavPageFlow>>() {
            @Override
            public void onResult(List<NavPageFlow> tabs, Throwable error) {
                if (error != null) {
                    recommendPoolView.showErrorDialog(error);
                    return;
                }
                LogUtils.debug(TAG, "queryNormalFloorAndTabs " + (tabs != null ? tabs.size() : 0) + " tabs");
                // An empty list makes the page show its error dialog.
                recommendPoolView.bindPersonalizedTabs(tabs != null ? tabs : new ArrayList<NavPageFlow>());
            }
        });
        HomeDataSource.loadMessages(new HomeDataSource.Result<List<String>>() {
            @Override
            public void onResult(List<String> messages, Throwable error) {
                if (error == null && messages != null) {
                    recommendPoolView.bindMessages(messages);
                }
            }
        });
    }

    @Override
    public void queryFunMenu(final PersonalRecommendPool recommendPoolView) {
        HomeDataSource.loadShortcutItems(HomeDataSource.PAGE_TYPE_FUN_MENU, new HomeDataSource.Result<List<ShortcutItem>>() {
            @Override
            public void onResult(List<ShortcutItem> items, Throwable error) {
                if (error == null) {
                    recommendPoolView.bindFunMenu(items != null ? items : new ArrayList<ShortcutItem>());
                }
            }
        });
    }

    /**
     * No AI recommendation source is read, so a cell asking for one shows its own items.
     */
    @Override
    public Pair<Program, String> getRecommendProgram(String programId, String videoCode) {
        return null;
    }

    @Override
    public void triggerPluginUpdate() {
        getPluginUIManager().requestUpdate();
    }

    @Override
    public void registerPluginStateChangeCallback(IPluginChangedCallback callback) {
        getPluginUIManager().addPluginStateChangeCallback(callback);
    }

    @Override
    public IPluginStateProvider getPluginStateProvider() {
        return getPluginUIManager();
    }

    @Override
    public boolean handlePluginClick(StreamContract.View view, Recommend recommend) {
        return getPluginUIManager().handlePluginClick(view, recommend);
    }

    @Override
    public void getProgram(String channelId, TypeChangeCellViewGroup.ChannelConsumerInterface consumer) {
        mChannels.getProgram(channelId, consumer);
    }

    /**
     * The personalised page plays no channel.
     */
    @Override
    public String getCurrentPlayChannel() {
        return null;
    }
}
