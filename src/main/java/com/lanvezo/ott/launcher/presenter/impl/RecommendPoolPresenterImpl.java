package com.lanvezo.ott.launcher.presenter.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.fragment.view.MessageBinder;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.plugin.PluginUIManager;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.presenter.TabFilterInterceptor;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * Data of the home page: the tab row and smart channel floor, tab pages, messages, function and
 * mode menus, the smart channels' programs, JX live data and plugin cells.
 * <p>
 * After initUpdateDuration the smart floor and tabs are read again every UPDATE_DURATION_MS into a
 * cache. The next use of the page (delayTriggerModeCheck) re-reads the mode menu, whose answer
 * reaches the page's notifyCouldShow and so doRealUpdate, which binds the cached data; the page's
 * own idle refresh (tryBindCacheData) binds it when the user's focus allows.
 */
public class RecommendPoolPresenterImpl implements RecommendPoolPresenter {

    private static final String TAG = "RecommendPoolPresenterImpl";
    private static final long UPDATE_DURATION_MS = 10 * 60 * 1000L;
    private static final long MODE_CHECK_DELAY_MS = 3 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ChannelProgramSource mChannels = new ChannelProgramSource();
    private PluginUIManager mPluginUIManager;

    private TabFilterInterceptor mTabFilterInterceptor;
    /** Last smart floor and (filtered) tabs read from the server. */
    private SmartFloorAndTabBean mCacheData;
    /** Tabs the filter left out, for bindTab's second list. */
    private List<NavPageFlow> mOtherTabs = new ArrayList<>();
    /** Set by a periodic update: the tab pages and the mode menu are to be read again. */
    private boolean mNormalFloorStale;
    private boolean mModeMenuStale;
    private boolean mUpdateStarted;

    private SmartPlayItemBean mCurrentPlayItem;
    private String mCurrentPlayChannel;

    private PluginUIManager getPluginUIManager() {
        if (mPluginUIManager == null) {
            mPluginUIManager = new PluginUIManager();
        }
        return mPluginUIManager;
    }

    @Override
    public void setTabFilterInterceptor(TabFilterInterceptor tabFilterInterceptor) {
        mTabFilterInterceptor = tabFilterInterceptor;
    }

    // ---- smart floor and tabs ----

    private interface SmartFloorAndTabListener {
        void onLoaded(SmartFloorAndTabBean bean, Throwable error);
    }

    /**
     * Reads the tabs, then the smart floor. A failed tab read fails the whole; a failed smart
     * floor read counts as no smart floor.
     */
    private void loadSmartFloorAndTabs(final SmartFloorAndTabListener listener) {
        HomeDataSource.loadTabs(new HomeDataSource.Result<List<NavPageFlow>>() {
            @Override
            public void onResult(final List<NavPageFlow> tabs, Throwable error) {
                if (error != null) {
                    listener.onLoaded(null, error);
                    return;
                }
                HomeDataSource.loadSmartFloor(new HomeDataSource.Result<Floor>() {
                    @Override
                    public void onResult(Floor smartFloor, Throwable error) {
                        SmartFloorAndTabBean bean = new SmartFloorAndTabBean();
                        // A floor without cells counts as none, so the page puts focus on the tabs.
                        boolean hasCells = error == null && smartFloor != null
                                && smartFloor.getRecmds() != null && !smartFloor.getRecmds().isEmpty();
                        bean.setSmartFloor(hasCells ? smartFloor : null);
                        bean.setTabs(filterTabs(tabs));
                        mChannels.setChannelNames(bean.getSmartFloor());
                        mCacheData = bean;
                        listener.onLoaded(bean, null);
                    }
                });
            }
        });
    }

    /**
     * Leaves out the tabs whose codes the interceptor names; they are kept as the "other" tabs.
     */
    private List<NavPageFlow> filterTabs(List<NavPageFlow> tabs) {
        List<NavPageFlow> shown = new ArrayList<>();
        List<NavPageFlow> others = new ArrayList<>();
        List<String> filterCodes = mTabFilterInterceptor != null
                ? mTabFilterInterceptor.getTabFilterCodes() : null;
        if (tabs != null) {
            for (NavPageFlow tab : tabs) {
                if (tab == null) {
                    continue;
                }
                if (filterCodes != null && filterCodes.contains(tab.getCode())) {
                    others.add(tab);
                } else {
                    shown.add(tab);
                }
            }
        }
        mOtherTabs = others;
        return shown;
    }

    @Override
    public void querySmartFloorAndAllTabs(final RecommendPool recommendPool, boolean isNeedUpdateFunMenu) {
        LogUtils.debug(TAG, "querySmartFloorAndAllTabs");
        loadSmartFloorAndTabs(new SmartFloorAndTabListener() {
            @Override
            public void onLoaded(SmartFloorAndTabBean bean, Throwable error) {
                if (error != null) {
                    recommendPool.showErrorDialog(error);
                } else {
                    recommendPool.bindSmartFloorAndFirstTab(bean.getSmartFloor(), bean.getTabs());
                }
            }
        });
        getMessages(recommendPool);
        loadJxData();
        if (isNeedUpdateFunMenu) {
            queryFunMenu(recommendPool);
        }
    }

    /**
     * JX live cells read their channels and categories from ExtraDataSource.
     */
    private void loadJxData() {
        HomeDataSource.loadJxChannels(new HomeDataSource.Result<JxChannelMap>() {
            @Override
            public void onResult(JxChannelMap data, Throwable error) {
                if (error == null) {
                    ExtraDataSource.getInstance().setChannelDatas(data);
                }
            }
        });
        HomeDataSource.loadJxCategories(new HomeDataSource.Result<JxCategoryMap>() {
            @Override
            public void onResult(JxCategoryMap data, Throwable error) {
                if (error == null) {
                    ExtraDataSource.getInstance().setCatogeryDatas(data);
                }
            }
        });
    }

    @Override
    public void tryBindCacheData(RecommendPool recommendPool) {
        if (mCacheData != null && recommendPool.couldBindSmartFloorAndFirstTab(mCacheData)) {
            recommendPool.tryBindSmartFloorAndFirstTab(mCacheData);
        }
        applyNormalFloorUpdate(recommendPool);
    }

    @Override
    public void doRealUpdate(RecommendPool recommendPool) {
        LogUtils.debug(TAG, "doRealUpdate");
        if (mCacheData != null) {
            recommendPool.tryBindSmartFloorAndFirstTab(mCacheData);
        }
        applyNormalFloorUpdate(recommendPool);
        getMessages(recommendPool);
    }

    /**
     * Tab pages re-read their floors only where the page allows it; otherwise the update stays
     * pending for the next try.
     */
    private void applyNormalFloorUpdate(RecommendPool recommendPool) {
        if (mNormalFloorStale && recommendPool.triggerNormalFloorUpdate()) {
            mNormalFloorStale = false;
            recommendPool.clearGuideCache();
        }
    }

    @Override
    public void initUpdateDuration() {
        if (!mUpdateStarted) {
            mUpdateStarted = true;
            mHandler.postDelayed(mPeriodicUpdate, UPDATE_DURATION_MS);
            mHandler.postDelayed(mJxRefresh, jxRefreshMs());
        }
    }

    /** The JX data is read again every TM_JX_PROGRAM_REFRESH_INTERVAL_MIN minutes (at least 1). */
    private static long jxRefreshMs() {
        return Math.max(1, ExtraDataSource.getJXUIRefreshTime()) * 60 * 1000L;
    }

    private final Runnable mJxRefresh = new Runnable() {
        @Override
        public void run() {
            loadJxData();
            mHandler.postDelayed(this, jxRefreshMs());
        }
    };

    private final Runnable mPeriodicUpdate = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug(TAG, "periodic update");
            loadSmartFloorAndTabs(new SmartFloorAndTabListener() {
                @Override
                public void onLoaded(SmartFloorAndTabBean bean, Throwable error) {
                    if (error == null) {
                        mNormalFloorStale = true;
                        mModeMenuStale = true;
                    }
                }
            });
            mHandler.postDelayed(this, UPDATE_DURATION_MS);
        }
    };

    // ---- menus and messages ----

    @Override
    public void queryModeMenu(final FunMenuConsumer fragmentConsumer) {
        mModeMenuStale = false;
        HomeDataSource.loadShortcutItems(HomeDataSource.PAGE_TYPE_MODE_MENU, new HomeDataSource.Result<List<ShortcutItem>>() {
            @Override
            public void onResult(List<ShortcutItem> items, Throwable error) {
                // The consumer is always answered, so the page goes on to load with no modes.
                fragmentConsumer.checkFunMenuUpdate(items != null ? items : new ArrayList<ShortcutItem>());
            }
        });
    }

    @Override
    public void delayTriggerModeCheck(final FunMenuConsumer fragmentConsumer) {
        mHandler.removeCallbacksAndMessages(MODE_CHECK_TOKEN);
        if (mModeMenuStale) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (mModeMenuStale) {
                        queryModeMenu(fragmentConsumer);
                    }
                }
            }, MODE_CHECK_TOKEN, SystemClock.uptimeMillis() + MODE_CHECK_DELAY_MS);
        }
    }

    private static final Object MODE_CHECK_TOKEN = new Object();

    @Override
    public void queryFunMenu(final FunMenuBinder fragmentConsumer) {
        HomeDataSource.loadShortcutItems(HomeDataSource.PAGE_TYPE_FUN_MENU, new HomeDataSource.Result<List<ShortcutItem>>() {
            @Override
            public void onResult(List<ShortcutItem> items, Throwable error) {
                if (error == null) {
                    fragmentConsumer.bindFunMenu(items != null ? items : new ArrayList<ShortcutItem>());
                }
            }
        });
    }

    @Override
    public void getMessages(final MessageBinder consumer) {
        HomeDataSource.loadMessages(new HomeDataSource.Result<List<String>>() {
            @Override
            public void onResult(List<String> messages, Throwable error) {
                if (error == null && messages != null) {
                    consumer.bindMessages(messages);
                }
            }
        });
    }

    // ---- special-mode page ----

    @Override
    public void queryTabPage(final FloorViewConsumer fragmentConsumer) {
        HomeDataSource.loadTabs(new HomeDataSource.Result<List<NavPageFlow>>() {
            @Override
            public void onResult(List<NavPageFlow> tabs, Throwable error) {
                if (error == null) {
                    List<NavPageFlow> shown = filterTabs(tabs);
                    fragmentConsumer.bindTab(shown, mOtherTabs);
                }
            }
        });
    }

    @Override
    public void queryNormalFloor(final String tabPageId, int index, final FloorViewConsumer fragmentConsumer) {
        HomeDataSource.loadTabFloors(tabPageId, index, new HomeDataSource.Result<HomeScreen>() {
            @Override
            public void onResult(HomeScreen page, Throwable error) {
                if (error != null || page == null) {
                    fragmentConsumer.notifyFloorError(tabPageId);
                } else {
                    fragmentConsumer.bindFloors(tabPageId,
                            page.getFloors() != null ? page.getFloors() : Collections.<Floor>emptyList(),
                            page.getLogos() != null ? page.getLogos() : Collections.<Logo>emptyList());
                }
            }
        });
    }

    // ---- smart channels ----

    @Override
    public void switchToChannel(final String channelId, final StreamContract.RecommendPoolView recommendPoolView) {
        LogUtils.debug(TAG, "switchToChannel " + channelId);
        mChannels.getPlayItem(channelId, new ChannelProgramSource.BeanListener() {
            @Override
            public void onPlayItem(SmartPlayItemBean bean) {
                if (bean == null) {
                    LogUtils.warn(TAG, "switchToChannel nothing to play on " + channelId);
                    return;
                }
                mCurrentPlayItem = bean;
                mCurrentPlayChannel = channelId;
                recommendPoolView.playProgram(bean, bean.startPlayAction);
            }
        });
    }

    @Override
    public void increaseChannelIndex(ChannelView channelView) {
        if (channelView != null && mChannels.increaseIndex(channelView.getChannelCode())) {
            channelView.notifyProgramChanged();
        }
    }

    /**
     * Plays the next program of the channel (the current channel when none is given); a live
     * channel starts again.
     */
    @Override
    public void autoPlayNext(ChannelView channelView, final StreamContract.RecommendPoolView presenterView) {
        String channelCode = channelView != null ? channelView.getChannelCode() : mCurrentPlayChannel;
        if (TextUtils.isEmpty(channelCode)) {
            return;
        }
        if (mChannels.increaseIndex(channelCode) && channelView != null) {
            channelView.notifyProgramChanged();
        }
        mChannels.getPlayItem(channelCode, new ChannelProgramSource.BeanListener() {
            @Override
            public void onPlayItem(SmartPlayItemBean bean) {
                if (bean != null) {
                    bean.startPlayAction = 4;
                    mCurrentPlayItem = bean;
                    mCurrentPlayChannel = bean.channelCode;
                    presenterView.playProgram(bean, bean.startPlayAction);
                }
            }
        });
    }

    @Override
    public SmartPlayItemBean getCurrentPlayChannelItem() {
        return mCurrentPlayItem;
    }

    @Override
    public void getProgram(String channelCode, TypeChangeCellViewGroup.ChannelConsumerInterface consumer) {
        mChannels.getProgram(channelCode, consumer);
    }

    /**
     * No AI recommendation source is read, so a cell asking for one shows its own items.
     */
    @Override
    public Pair<Program, String> getRecommendProgram(String reqID, String contentType) {
        return null;
    }

    @Override
    public String getCurrentPlayChannel() {
        return mCurrentPlayChannel;
    }

    // ---- plugin cells ----

    @Override
    public boolean handlePluginClick(StreamContract.View view, Recommend recommend) {
        return getPluginUIManager().handlePluginClick(view, recommend);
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
}
