/*
 * Shows a personalised recommendation page as two vertical floors in a MultiFloorView: page 0
 * holds the tab bar, status bar, message view and merge title, and page 1 holds the
 * ContentSwitchView with the floors of the selected tab. setPersonalParam stores the configuration
 * and asks the pool presenter for tabs and floors, which come back through bindPersonalizedTabs,
 * while show asks for the function menu, which comes back through bindFunMenu. Focus changes on
 * tabs and cells scroll between the two pages, switch tabs and schedule delayed background and
 * logo refreshes. Clicks on cells go to the jump helper, the plugin handler or a video player,
 * depending on the cell's data. onCreateView has to run before setPersonalParam, because the
 * presenter and the views it creates are used without null checks.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.adapter.TabAdapter;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.pool.R;
import com.lanvezo.ott.launcher.presenter.PersonalRecmdPoolPresenter;
import com.lanvezo.ott.launcher.presenter.impl.PersonalRecmdPoolPresenterImpl;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.launcher.view.ContentSwitchView;
import com.lanvezo.ott.launcher.view.ContentSwitchViewImpl;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.PersonalParam;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.MessageView;
import com.lanvezo.widget.MultiFloorView;
import com.lanvezo.widget.SpaceDecoration;
import com.lanvezo.ott.launcher.widget.StatusBarView;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecommendPoolBgView;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Acts as the view for both presenters and as the listener for guide, page, scroll, program, logo
 * and jump callbacks, so most of its public methods are called from outside this class.
 */
public class PersonalizedRecmdFragment extends Fragment
        implements GuideUiListener,
        RecommendViewJumpUtil.Callback,
        PageIndexChangeListener,
        PersonalRecommendPool,
        StreamContract.PersonalizeRecommendPoolView,
        MultiFloorView.ScrolledFinishLisener,TypeChangeCellViewGroup.ProgramInterface,
        LogoSwitchListener,LogoViewParent.LogoListener{

    private static final String TAG = "PersonalRecmdFragment";
    private RelativeLayout mRootView;
    private MultiFloorView multiFloorView;
    private ContentSwitchView contentSwitchView;
    /**
     * Index of the tab whose background was last applied, and -1 when none has been.
     * setPersonalParam resets it to -1 so that the next switchTab reloads the background even if
     * the index is the same.
     */
    private int mTabIndex = -1;
    private RecommendPoolBgView mRecommendBgView;
    private int mScreenWidth;
    private long lastKeyEventTime;
    private LogoViewParent mLogoParent;
    private boolean mFragmentPaused;
    private FunMenu mFunMenu;
    /**
     * Stays null until bindFunMenu delivers the items, and while it is null each show call asks
     * the presenter again.
     */
    private List<ShortcutItem> mFunItems;
    /**
     * Saved by hide and restored and cleared by show, so focus comes back to the same view after
     * the fragment is hidden and shown.
     */
    private View lastFocusView;
    private RecommendViewJumpUtil recommendViewJumpUtil;
    private PersonalRecmdPoolPresenter recommendPoolPresenter;

    /**
     * The same instance is given to contentSwitchView, and the click listener asks it for the
     * current index, play URL or program code of a cell.
     */
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();

    /**
     * Page indexes of multiFloorView: initView adds the tab holder first (page 0) and the content
     * switch view second (page 1).
     */
    private int FLOOR_INDEX=1;
    private int TAB_INDEX=0;

    private View mTabFloorHolder;
    private TvRecyclerView mTabHolder;
    private StatusBarView mStatusBar;
    private MessageView mNormalFloorMessageView;
    private TextView mNoFloorTipView;

    /**
     * When a cell gains focus, the two-page view scrolls to show the tab page if the cell is in
     * the first row of the first floor, and to the content page otherwise. After that it may ask
     * the presenter to update the cell's plugin.
     */
    private View.OnFocusChangeListener onNormalFloorItemChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG,"normal focus change " + hasFocus + " v = "+v);
            if(v instanceof TypeChangeCellViewGroup){
                if (hasFocus){
                    // A top of 0 together with selected floor position 0 means the cell is in the
                    // first row of the first floor, so the tab bar is scrolled back into view
                    // above it.
                    if (contentSwitchView.getSelectFloorPosition() == 0 && v.getTop() == 0){
                        focusToTab();
                        refreshLogo();
                    }else {
                        focusToNormalFloor();
                    }

                    TypeChangeCellViewGroup cellView = (TypeChangeCellViewGroup) v;
                    Activity act = getActivity();
                    PluginState plugin = cellView.getPlugin();
                    // Without an activity or a plugin there is nothing to update, but the page
                    // scroll above has already happened.
                    if (act == null || plugin == null) {
                        return;
                    }

                    int state = plugin.getState();
                    // Only plugin state 4 triggers an update here, and every other state is
                    // ignored.
                    if (4 == state) {
                        recommendPoolPresenter.triggerPluginUpdate();
                    }
                }
            }
        }
    };
    /**
     * Dispatches a click on a cell. A cell with a Program opens its online URI. Otherwise the
     * cell's RecommendItem is tried in this order: the plugin handler, link type 16, show type 9,
     * show type 10, then a generic jump. Nearly every path ends with a click log.
     */
    private View.OnClickListener normalFloorItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TypeChangeCellViewGroup) {
                TypeChangeCellViewGroup cellViewGroup =(TypeChangeCellViewGroup) view;
                Program currentProgram = cellViewGroup.getProgram();
                // The program path passes the recommendation id as the "RecID" extra and writes
                // the AI click log, and none of the recommend-item handling below runs.
                if(currentProgram != null){
                    String recmdId =  ((TypeChangeCellViewGroup) view).getProgramRecmdId();
                    Intent intent = new Intent();
                    intent.putExtra("RecID", recmdId);
                    recommendViewJumpUtil.gotoClass(currentProgram.onlineUri(),intent );
                    // Casts the parent to FloorView, so a cell has to be a direct child of a
                    // FloorView or this throws ClassCastException.
                    RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) view.getParent()).getFloorBean(),
                            new Tab(contentSwitchView.getCurrentTabCode(), "",""),
                            ((TypeChangeCellViewGroup) view).getRecommendBean(),
                            currentProgram,
                            recmdId
                    );
                }else {
                    Recommend cellDataBean = cellViewGroup.getRecommendBean();
                    RecommendItem item = cellViewGroup.getItem();
                    Activity activity = getActivity();

                    // A missing item (or a detached fragment) shows a toast and still writes the
                    // click log before returning.
                    if (activity == null || item == null) {
                        makeToast(getResources().getString(R.string.no_channel_info));
                        LogUtils.error(TAG, "[onClick] activity=" + activity + ", no recommend item");

                        RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                                new Tab(contentSwitchView.getCurrentTabCode(), "",""),
                                cellDataBean,
                                item
                        );
                        return;
                    }

                    // The presenter is consulted only for plugin-position URIs. If it returns
                    // false, the click falls through to the ordinary dispatch below.
                    if (RecommendViewJumpUtil.isPluginPosition(item.getUri())
                            && recommendPoolPresenter.handlePluginClick(PersonalizedRecmdFragment.this, cellDataBean)) {
                        RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                                new Tab(contentSwitchView.getCurrentTabCode(), "",""),
                                cellDataBean,
                                item
                        );
                        return;
                    }

                    // If PatternUtils.parse returns null, none of this block runs and no other
                    // branch of the chain is taken, so the click only reaches the final click log
                    // without any jump.
                    if(item.getLinkType() == 16){
                        JXParam param = PatternUtils.parse(item.getUri());
                        if(param != null) {
                            String liveKey = param.getCode();
                            int type = param.getType();
                            boolean requestLiveFailed = false;
                            int index = 0;
                            // The index is used only by the type 2 branch, to choose which
                            // schedule of the first program goes into the URI.
                            index = mGuideVideoManager.getCurrentIndex(cellDataBean);

                            if (type == 1) {
                                // 根据liveKey 获取各频道相关信息
                                JxChannel jxChannel = ExtraDataSource.getInstance().getChannelBean(liveKey);
                                // 无数据
                                if (jxChannel == null ||
                                        jxChannel.getSchedules().size() <= 0) {
                                    requestLiveFailed = true;
                                } else {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxChannel.getFlashUrl()), false);
                                    requestLiveFailed = false;
                                }
                            } else if (type == 2) {
                                // 根据liveKey 获取各专栏相关信息
                                JxCategory jxCategory = ExtraDataSource.getInstance().getCategoryBean(liveKey);
                                // 无数据
                                if(jxCategory == null ||
                                        jxCategory.getPrograms() == null) {
                                    requestLiveFailed = true;
                                }else{
                                    recommendViewJumpUtil.startActivitySafelyByUri(
                                            convertUriPre(jxCategory.getFlashUrl(), jxCategory.getPrograms(), index), false);
                                    requestLiveFailed = false;
                                }
                            } else {
                                // Any type other than 1 or 2 goes straight to the fallback.
                                requestLiveFailed = true;
                            }

                            // 直接加载全量列表
                            if(requestLiveFailed) {
                                LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                                recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                            }

                            RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                                    new Tab(contentSwitchView.getCurrentTabCode(), "",""),
                                    cellDataBean,
                                    item
                            );
                            return;
                        }
                    } else if(cellDataBean.getShowType() == 9){
                        String playUrl = mGuideVideoManager.getCurrentPlayUrl(cellDataBean);
                        String channelCode = item == null ? null : item.getItemCode();

                        if (activity == null || (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode))) {
                            LogUtils.warn(TAG, "[onClick] can't start live video, activity=" + activity + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                            return;
                        }

                        // The player reads these three extras: "channel_code", "play_url", and
                        // "is_live", which is set to true.
                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", channelCode);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    } else if(cellDataBean.getShowType() == 10){
                        String programCode = mGuideVideoManager.getCurrentPlayProgramCode(cellDataBean);
                        LogUtils.debug(TAG,"[LOOP_PROGRAM] program code "+ item.getUri() + " | "+programCode);
                        recommendViewJumpUtil.jumpToSmartPlay(item, programCode);
                    }else{
                        recommendViewJumpUtil.jump(item);
                    }
                    // Shared click log for the show type 9 and 10 paths, the generic jump, and
                    // link type 16 when the URI did not parse.
                    RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                            new Tab(contentSwitchView.getCurrentTabCode(), "",""),
                            cellDataBean,
                            item
                    );
                }
            }
        }
    };

    /**
     * Null until setPersonalParam is called. Its config flags are read with checkOnOff: 0 by
     * canReturnToBesTV, 1 by showFunctionMenu, 3 by the logo and status-bar logic, 4 by
     * refreshStatusBar and 5 by refreshMessage.
     */
    private PersonalParam mPersonalParam;

    // tab切换处理
    private TabAdapter mTabAdapter;

    /**
     * Handles a tab gaining focus: on selection it scrolls back to the tab page and switches the
     * content to that tab. Deselection is ignored.
     */
    private final TabAdapter.OnTabFocusChangedListener
            onTabFocusChangedListener = new TabAdapter.OnTabFocusChangedListener() {

        @Override
        public void onTabFocusChanged(final int tabIndex, final boolean isSelected) {
            Log.d(TAG, "onTabFocusChanged: tabIndex = "+tabIndex);

            if (!isSelected) {
                return;
            }

            focusToTab();
            switchTab(tabIndex);
        }
    };
    /**
     * Keyed by tab index. Each entry holds the last background runnable scheduled for that tab,
     * which is used to cancel loads for other tabs and to notice a changed background URL.
     */
    private SparseArray<DelayLoadBg> mDelayLoadTabBgs = new SparseArray<>(20);
    private TextView mMergeTabTitle;
    /**
     * Per tab code, the time in milliseconds of the last timing step logged for that tab.
     */
    private Map<String, Long> mProcessStartTime = new HashMap<>();
    /**
     * Logs how long each stage of a tab switch takes, measured from the previous stage of the same
     * tab.
     */
    private ExeProcessListener mTabProcessListener = new ExeProcessListener() {

        // Logs the time since the tab's stored timestamp, then stores now. For example, begin at
        // 1000 and request-begin at 1150 logs 150. With no stored timestamp the cost base is 0, so
        // the whole current time is logged.
        private void print(String message, String tabCode) {
            Long lastBeginTime = mProcessStartTime.get(tabCode);
            long cost = 0;
            if (lastBeginTime != null) {
                cost = lastBeginTime;
            }

            long currentTime = System.currentTimeMillis();
            mProcessStartTime.put(tabCode, currentTime);

            LogUtils.debug(TAG, (message + (currentTime - cost)));
        }

        @Override
        public void onTabBeginSwitch(final String tabCode, final int nextTabIndex) {
            mProcessStartTime.put(tabCode, System.currentTimeMillis());
        }

        @Override
        public void onTabRequestFloorBegin(final String tabCode, final int floorIndex) {
            print("[TabProcess Request " + tabCode + " Begin]" + floorIndex + " cost=", tabCode);
        }

        @Override
        public void onTabRequestFloorEnd(final String tabCode, final int floorIndex) {
            print("[TabProcess Request " + tabCode + " End]" + floorIndex + " cost=", tabCode);
        }

        @Override
        public void onTabBindFloorStart(final String tabCode, final int floorIndex) {
            print("[TabProcess Bind " + tabCode + " Begin]" + floorIndex + " cost=", tabCode);
        }

        @Override
        public void onTabBindFloorEnd(final String tabCode, final int floorIndex) {
            print("[TabProcess Bind " + tabCode + " End]" + floorIndex + " cost=", tabCode);
            // Removing the entry after the last bind makes the next switch of this tab start
            // timing from its own begin event.
            mProcessStartTime.remove(tabCode);
        }

        // Stores the negation of show for the tab, then updates the tip view for whichever tab is
        // current.
        @Override
        public void onFloorBindErrorTip(String tab, boolean show) {
            setNoFloorTip(tab, !show);

            checkShowNoFloorTip();
        }
    };

    /**
     * Shows the loading tip only when the current tab has a stored true flag. A missing entry
     * hides it, and INVISIBLE keeps its layout space.
     */
    private void checkShowNoFloorTip() {
        String nowTab = contentSwitchView.getCurrentTabCode();
        Boolean show = mNoFloorStutus.get(nowTab);

        if (show != null && show) {
            mNoFloorTipView.setVisibility(View.VISIBLE);
        } else {
            mNoFloorTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Per tab code, whether the loading tip should show. bindTabData clears it when a new tab list
     * arrives.
     */
    HashMap<String, Boolean> mNoFloorStutus = new HashMap<>();

    /**
     * A null tab code is ignored, so it never creates an entry.
     */
    private void setNoFloorTip(String tab, boolean show) {
        if (tab != null) {
            mNoFloorStutus.put(tab, show);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d("PersonalRecmdFragment", "onCreateView: ");
        if (mRootView == null) {
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(getActivity(),this);

            recommendPoolPresenter = new PersonalRecmdPoolPresenterImpl();

            mRootView = (RelativeLayout) inflater.inflate(R.layout.recommend_pool_fragment, container, false);
            multiFloorView = (MultiFloorView) mRootView.findViewById(R.id.multi_floor_view);
            mRecommendBgView = (RecommendPoolBgView) mRootView.findViewById(R.id.launcher_background);
            mRootView.findViewById(R.id.launcher_play_bg).setBackgroundDrawable(null);

            // mScreenWidth must be set before initView, because initMergeTitle, initTabViewSize
            // and initStatusBar scale their sizes from it.
            mScreenWidth = DisplayUtils.getScreenWidth(container.getContext());
            int mScreenHeight = DisplayUtils.getScreenHeight(container.getContext());
            initView(inflater,mScreenHeight);
            init();

            // This global focus listener only logs focus moves, which helps trace key navigation.
            mRootView.getViewTreeObserver()
                    .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                        @Override
                        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                            LogUtils.debug("onGlobalFocusChanged oldFocus = "+oldFocus+" newFocus = "+newFocus);
                        }
                    });
        }
        return mRootView;
    }

    /**
     * Gives the guide video manager a holder that only logs and asks isGuideVideoCouldPlay, and
     * forwards plugin sync and state changes from the presenter to the content view.
     */
    private void init() {
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public void onGuideVideoPlay() {
                LogUtils.debug(TAG, "[onGuideVideoPlay]");
            }

            @Override
            public void onGuideVideoDestroy() {
                LogUtils.debug(TAG, "[onGuideVideoDestroy]");
            }

            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });

        recommendPoolPresenter.registerPluginStateChangeCallback(new IPluginChangedCallback() {
            @Override
            public void onPackageSynced() {
                LogUtils.debug(TAG, "[onPackageSynced]");
                contentSwitchView.onPackageSynced();
            }

            @Override
            public void onPluginStateChanged(PluginState state) {
                LogUtils.debug(TAG, "[onPluginStateChanged] state=" + state);
                contentSwitchView.onPluginStateChanged(state);
            }
        });
    }

    /**
     * Guide video may play only on a device that is not low-end while the fragment is visible.
     * isSmartPosition is always false, so it never changes the result.
     */
    private boolean isGuideVideoCouldPlay() {
        LogUtils.debug(TAG,"isGuideVideoCouldPlay getSelectedPosition = ");

        boolean isSmartPosition = false;

        boolean isLowEnd = DeviceUtils.isLowEndDevice();

        boolean fragmentVisible = isVisible();
        LogUtils.debug(TAG, "[isGuideVideoCouldPlay] isLowEnd="+isLowEnd+", fragmentVisible="+fragmentVisible);

        boolean videoCouldPlay = !isSmartPosition && !isLowEnd && fragmentVisible;
        return videoCouldPlay;
    }

    /**
     * Builds both pages: the tab page is scaled to 255/1080 of the screen height (170 px on a
     * 720-high screen), and the content page fills the rest.
     */
    private void initView(LayoutInflater inflater,int mScreenHeight) {
        Log.d(TAG, "initView: ");
        mTabFloorHolder = inflater.inflate(R.layout.recommend_pool_normal_floor_layout,
                mRootView,false);
        contentSwitchView = new ContentSwitchViewImpl(inflater.getContext());
        // The content view shares this fragment's video manager and plugin state provider, and
        // reports tab progress, page changes and program requests back to this fragment.
        contentSwitchView.setGuideVideoManager(mGuideVideoManager);
        contentSwitchView.setPluginStateProvider(recommendPoolPresenter.getPluginStateProvider());
        contentSwitchView.setOnContentSwitchListener(this,this,mTabProcessListener);
        contentSwitchView.setProgramInterface(this);

        multiFloorView.addView(mTabFloorHolder, mScreenHeight * 255 / 1080);
        multiFloorView.addView(contentSwitchView.asView(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        multiFloorView.setSecondFloorPadding(0);

        mTabHolder = (TvRecyclerView) mTabFloorHolder.findViewById(R.id.tab_holder);
        mStatusBar = (StatusBarView) mTabFloorHolder.findViewById(R.id.status_bar);
        mNormalFloorMessageView = (MessageView) mTabFloorHolder.findViewById(R.id.tab_message_view);
        TabBlockLayoutManager mTabLayoutManager =
                new TabBlockLayoutManager(inflater.getContext(),
                        OrientationHelper.HORIZONTAL, false);
        mTabHolder.setLayoutManager(mTabLayoutManager);

        // The interceptor decides left, right and down moves from a focused tab, as in
        // TabFocusInterceptor below.
        mTabLayoutManager.setTabBlockFocusInterceptor(new TabFocusInterceptor());

        mTabAdapter = new TabAdapter(inflater.getContext());
        mTabAdapter.setTabFocusChangedListener(onTabFocusChangedListener);

        mTabHolder.setAdapter(mTabAdapter);
        // 居中获取焦点
        mTabHolder.setCenterFocus(true);
        // initMergeTitle must follow the creation of mTabAdapter, because it copies the adapter's
        // padding, text size and item height.
        initMergeTitle();
        initLoadingFloorView(inflater.getContext());

        contentSwitchView.setOnFocusListener(onNormalFloorItemChangedListener);
        contentSwitchView.setOnClickListener(normalFloorItemClickListener);
        multiFloorView.setScrollIndexChangeLisener(this);
        // Sizes are scaled from mScreenWidth and have to be applied before the first layout pass.
        initTabViewSize();

        initStatusBar();
        // The logo overlay is added to the root last, so it lies above the floors and the loading
        // tip.
        setupLogos();
    }

    /**
     * 初始化合并tab的title
     */
    private void initMergeTitle() {
        // Styles the merge title to match a tab but with 1.5 times the tab text size. Margins are
        // scaled from a 1920-wide layout: on a 1280-wide screen the side margin is 1280*59/1920 =
        // 39 px.
        mMergeTabTitle = (TextView) mTabFloorHolder.findViewById(R.id.merge_tab_title);
        mMergeTabTitle.setPadding(mTabAdapter.getHPadding(), 0, mTabAdapter.getHPadding(), 0);
        mMergeTabTitle.setSelected(false);
        mMergeTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTabAdapter.getTextSize() * 1.5));
        int tabPadding = mScreenWidth * 59 / 1920;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMergeTabTitle.getLayoutParams();
        lp.height = mTabAdapter.getItemHeight();
        lp.bottomMargin = mScreenWidth * 45 / 1920;
        lp.leftMargin = tabPadding;
        lp.rightMargin = tabPadding;
    }

    /**
     * With the tab list gone, the tab page is 255/1080 of the screen height if a merge title takes
     * its place, or 138/1080 if not (138 px at 1080 high).
     */
    private void hideTabBar(boolean bThereIsMergeTitle) {
        mTabHolder.setVisibility(View.GONE);
        int mScreenHeight = DisplayUtils.getScreenHeight(getActivity());
        if (bThereIsMergeTitle) {
            mTabFloorHolder.getLayoutParams().height = mScreenHeight * 255 / 1080;
        } else {
            mTabFloorHolder.getLayoutParams().height = mScreenHeight * 138 / 1080;
        }
        mTabFloorHolder.requestLayout();
    }

    /**
     * Restores the tab list and the full 255/1080 height used when initView built the page.
     */
    private void showTabBar() {
        mTabHolder.setVisibility(View.VISIBLE);
        int mScreenHeight = DisplayUtils.getScreenHeight(getActivity());
        mTabFloorHolder.getLayoutParams().height = mScreenHeight * 255 / 1080;
        mTabFloorHolder.requestLayout();
    }
    /**
     * Builds the loading tip, centred horizontally with its top at half of the window height minus
     * 72. On a 1080-high window that is (1080-72)/2 = 504.
     */
    private void initLoadingFloorView(Context context){
        mNoFloorTipView = new TextView(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        lp.topMargin = (DisplayUtils.getWindowHeight(context) - 72)/2;

        mNoFloorTipView.setText(R.string.loading_floor);
        mNoFloorTipView.setVisibility(View.INVISIBLE);
        mNoFloorTipView.setTextAppearance(context,R.style.text_style_loading_floor);

        // Added to the root layout rather than to a floor, so scrolling the floors does not move
        // it.
        mRootView.addView(mNoFloorTipView,lp);
    }

    private void initStatusBar() {
        // Side padding of 34/1920 and top padding of 48/1920 of the screen width, for example 34
        // and 48 px on a 1920-wide screen.
        int statusBarPadding = mScreenWidth * 34 / 1920;
        int statusBarTopPadding = mScreenWidth * 48 / 1920;
        mStatusBar.setPadding(statusBarPadding, statusBarTopPadding, statusBarPadding, 0);
        mStatusBar.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal_status_bar_transparent));
    }

    /**
     * Creates the logo overlay once, full size, with its top margin at 38/1080 of the screen
     * height. This fragment is its listener.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        if (mLogoParent == null) {
            mLogoParent = new LogoViewParent(getActivity());
            mLogoParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
            mRootView.addView(mLogoParent, lp);
        }
    }

    /**
     * A null list is still passed to setLogos, and only the size log is skipped.
     */
    private void updateLogos(List<Logo> logos) {
        if (mLogoParent != null) {
            if(logos !=null) {
                LogUtils.debug(TAG, "updateLogos " + logos.size());
            }
            mLogoParent.setLogos(logos);
        }
    }

    /**
     * Tabs get 59/1920 side padding and 50/1920 spacing. The message view is 783/1920 of the
     * screen width wide, so 783 px on a 1920-wide screen.
     */
    private void initTabViewSize() {
        int tabPadding = mScreenWidth * 59 / 1920;
        mTabHolder.setPadding(tabPadding, 0, tabPadding, 0);

        mTabHolder.addItemDecoration(new SpaceDecoration(mScreenWidth * 50 / 1920, 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabHolder.getLayoutParams();
        lp.bottomMargin = mScreenWidth * 45 / 1920;

        int statusBarPadding = mScreenWidth * 40 / 1920;
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mNormalFloorMessageView.getLayoutParams();
        messageLayoutParams.width = mScreenWidth * 783 / 1920;
        messageLayoutParams.topMargin = statusBarPadding;
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // Casts to PersonalizeRecmdPresenter, so a presenter of any other type throws
        // ClassCastException. A null presenter clears the field and registers nothing.
        mPresenter = (StreamContract.PersonalizeRecmdPresenter) presenter;
        if (presenter != null) {
            mPresenter.setView(this);
        }
    }

    /**
     * In this class this presenter is used only by updateLowEndDeviceConfig. Data loading goes
     * through recommendPoolPresenter.
     */
    private StreamContract.PersonalizeRecmdPresenter mPresenter;

    @Override
    public void hide(int to) {
        // Saves the focused view before hiding, so show can restore it. commitAllowingStateLoss
        // lets the hide go through after the activity's state is saved.
        Activity activity = getActivity();
        if(activity != null){
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = "+lastFocusView);
        }
        if (activity != null) {
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged,String uri, String programCode) {
        // Asks for the function menu only while no items have arrived, shows the fragment only
        // when it is added, then restores the focus saved by hide, once.
        lastKeyEventTime = System.currentTimeMillis();

        if(mFunItems == null) {
            getFunMenuData();
        }

        Activity activity = getActivity();
        if(activity != null){
            LogUtils.debug(TAG, "show: isAdded = "+isAdded());
            if(isAdded()){
                getActivity().getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }
        if(lastFocusView != null){
            lastFocusView.requestFocus();
            lastFocusView = null;
        }
    }

    private void getFunMenuData() {
        // The result arrives asynchronously through bindFunMenu.
        recommendPoolPresenter.queryFunMenu(this);
    }
    @Override
    public void onPlayError(int errorType, String errorMsg) {

    }

    @Override
    public void onFirstFramePlay() {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    @Override
    public void onResume() {
        // The guide video manager resumes first, then the content view is told that video may play
        // again.
        super.onResume();
        mFragmentPaused = false;
        mGuideVideoManager.onResume();

        notifyGuideVideo(true);

        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
    }

    @Override
    public void onPause() {
        // Video is paused and the content view notified before super.onPause runs.
        mFragmentPaused = true;
        mGuideVideoManager.onPause();

        notifyGuideVideo(false);

        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops guide video and showing resumes it, and both cases recheck the background
        // and schedule a logo refresh.
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "[onHiddenChanged] hidden="+hidden);

        notifyGuideVideo(!hidden);
        refreshBg();
        refreshLogo();
    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]");
        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only reconnection triggers work: the pages are told they are connected, then the logo
        // and background are refreshed. A disconnect is just logged.
        LogUtils.debug(TAG, "onConnectivityChanged " + isConnected);
        if (isConnected) {
            notifyPageConnected();
            refreshLogo();
            refreshBg();
        }
    }

    /**
     * Guarded against a null contentSwitchView, which is the case before onCreateView.
     */
    private void notifyPageConnected() {
        if (contentSwitchView != null) {
            contentSwitchView.notifyPageConnected();
        }
    }

    /**
     * 简单的显示toast
     * @param text 文案
     */
    @Override
    public void makeToast(CharSequence text) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置Logo显示
     * @param topRight 右上logo
     * @param bottom 底部logo
     */
    public void setLogoVisible(boolean topRight, boolean bottom) {
        if (mLogoParent != null) {
            mLogoParent.showLogo(topRight, bottom);
        }
    }

    /**
     * 是否全部显示
     * @return isAllShow
     */
    public boolean isAllShow() {
        // True once onCreateView has built the floors. refreshBg uses it as part of its condition.
        return multiFloorView != null;
    }

    /**
     * scroll the tab bar to the tab with the given code
     *
     * @param NavId
     *            : tab code
     */
    public void setToFloorCode(String NavId) {
        // Scrolls the tab bar to the tab with this code. An unknown or empty code scrolls to
        // position 0, because getTabIndexByTabCode falls back to 0. Does nothing while no tabs are
        // bound.
        if(mTabAdapter != null && !mTabAdapter.getAllTabs().isEmpty()){
            if (!TextUtils.isEmpty(NavId)) {
                int position = getTabIndexByTabCode(NavId, mTabAdapter.getAllTabs());
                mTabHolder.scrollToPosition(position);
            } else {
                mTabHolder.scrollToPosition(0);
            }
        }
    }

    /**
     * 处理onKeyDown以及子View的焦点
     *
     * @param view
     *            child View
     * @param keyCode
     *            key code
     * @param event
     *            event
     * @return consumed
     */
    public boolean onKeyDown(View view, int keyCode, KeyEvent event) {
        // An open function menu takes DOWN first: the menu closes, and if the tab bar is hidden
        // focus goes back to the content.
        if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            hideFunMenu();
            if(!isTabVisible()){
                contentSwitchView.requestFocus();
            }
            return true;
        }
        if (view instanceof TypeChangeCellViewGroup) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    LogUtils.debug(TAG, "onKeyDown = " + view.getTop() + " floor position = " + contentSwitchView.getSelectFloorPosition());
                    // UP from a cell in the first row of the first floor goes to the tab bar when
                    // it is visible and opens the function menu otherwise. Any other UP is left
                    // unconsumed so normal focus search runs.
                    if (isTabVisible()){
                        if(view.getTop() == 0 && contentSwitchView.getSelectFloorPosition() == 0){
                            requestTabFocus();
                            return true;
                        }
                    }else {
                        if( view.getTop() == 0 && contentSwitchView.getSelectFloorPosition() == 0){
                            showFunctionMenu();
                            return true;
                        }
                    }
                    break;
            }
        } else if (mTabHolder.indexOfChild(view) >= 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    showFunctionMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    contentSwitchView.requestFocus();
                    return true;
            }
        }
        return false;
    }

    public void notifyUsing() {

    }

    private void notifyGuideVideo(boolean resume) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + resume);
        contentSwitchView.notifyGuideVideo(resume);
    }

    /**
     * Builds the category URI: when the first program has a schedule at index, its schedule code
     * is URI-encoded and appended as "&data=". For example, index 1 with three schedules uses the
     * second code. Any other case uses the flash URL alone.
     */
    private String convertUriPre(String flashUrl, ArrayList<JxProgram> jxPrograms,int index) {
        String uri = "";
        if(jxPrograms != null && !jxPrograms.isEmpty()){
            if(jxPrograms.get(0) != null &&
                    jxPrograms.get(0).getSchedules() != null &&
                    index < jxPrograms.get(0).getSchedules().size()){

                String schduleCode = ((JxSchedule) jxPrograms.get(0).getSchedules().get(index)).getScheduleCode();
                uri = convertUriPre(flashUrl + "&data=" + Uri.encode(schduleCode));
            }else{
                uri = convertUriPre(flashUrl);
            }
        }else{
            uri = convertUriPre(flashUrl);
        }
        return uri;
    }

    private String convertUriPre(String flashUrl) {
        String uri = "";
        if(!TextUtils.isEmpty(flashUrl)){
            StringBuilder builder = new StringBuilder("bestv.ott.action.web");
            builder.append(":").append(flashUrl.replace(":","%3a"));
            LogUtils.debug(TAG,"convertUriPre ="+builder.toString());
            uri = builder.toString();
        }
        return uri;
    }

    /**
     * True only when a tab item holds focus and the tab bar is visible.
     */
    private boolean isFocusOnTab() {
        return mTabHolder != null && mTabHolder.getFocusedChild() != null && isTabVisible();
    }

    private boolean isTabVisible() {
        return mTabHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the selected floor in the content view, then scrolls back to the tab page.
     */
    private void focusToTab() {
        LogUtils.debug(TAG, "focusToTab");
        multiFloorView.setBackgroundDrawable(null);
        contentSwitchView.resetSelectedFloor();
        multiFloorView.scrollToIndex(TAB_INDEX);
    }

    /**
     * Scrolls to the content page and schedules a logo refresh, because logo visibility depends on
     * the page.
     */
    private void focusToNormalFloor() {
        LogUtils.debug(TAG, "focusToNormalFloor");
        multiFloorView.setBackgroundDrawable(null);
        multiFloorView.scrollToIndex(FLOOR_INDEX);
        refreshLogo();
    }

    /**
     * Scroll state 2 refreshes the background and logos, and state 0 tells the pages they are
     * connected. The content view is always told FLOOR_INDEX, not the index passed in.
     */
    @Override
    public void onScrollIndexChange(int scrollState,int multiFloorindex) {
        if (scrollState == 2) {
            refreshBg();
            refreshLogo();
        }
        if (scrollState == 0) {
            notifyPageConnected();
        }
        contentSwitchView.onMultiFloorScroll(scrollState,FLOOR_INDEX);
    }

    private void showFunctionMenu() {
        // Opens only when config flag 1 is set. The second argument is true while the tab page is
        // showing.
        if (mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(1)) {
            getFunMenu().show(true, multiFloorView.getScrollIndex() == 0);
        }
    }

    private void hideFunMenu() {
        getFunMenu().hide(true);
    }

    /**
     * 处理Back Key事件
     * @return isBackKeyConsumed
     */
    public boolean onBackKeyDown() {
        // The menu closes first. On the content page back goes to the tab bar, or scrolls the
        // content to top when the tab bar is hidden. On the tab page back is unconsumed only if a
        // tab already holds focus; otherwise focus is pulled to the tabs. In all other cases it
        // returns false.
        LogUtils.debug("onBackKeyDown", "onBackKeyDown " + multiFloorView.getScrollIndex());
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
            return true;
        }
        if (multiFloorView.getScrollIndex() == FLOOR_INDEX) {
            if(isTabVisible()){
                requestTabFocus();
            } else {
                contentSwitchView.scrollToTop();
            }
            return true;
        } else if (multiFloorView.getScrollIndex() == TAB_INDEX) {
            if(isTabVisible()){
                if(isFocusOnTab()){
                    return false;
                }
                requestTabFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否能返回
     * @return ifReturn
     */
    public boolean canReturnToBesTV() {
        // Reads config flag 0, and is false before any PersonalParam is set.
        return mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(0);
    }

    @Override
    public void onGuideUiChanged(IGuideState mCurrentGuideState) {

    }

    @Override
    public void onGuideFinished() {

        // The only guide event that does any work, and it does nothing until setPresenter has been
        // called.
        updateLowEndDeviceConfig();

    }

    private void updateLowEndDeviceConfig(){
        if(mPresenter != null){
            mPresenter.updateLowEndDeviceConfig();
        }
    }

    @Override
    public void onGuideError(IGuideState currentGuideState) {

    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState mCurrentGuideState, boolean isInternetStatusChanged) {

    }

    /**
     * Applies the same settings whatever the argument is: both floors may open and the floor
     * background is cleared.
     */
    void setViewStatusBySmartExisted(boolean isExisted) {
        LogUtils.debug(TAG, "setViewStatusBySmartExisted smart existed = "+isExisted);
        multiFloorView.setFirstFloorCouldOpenOnly(false);
        multiFloorView.setBackgroundDrawable(null);
    }

    /**
     * The adapter and the content view get the same list, so tab positions and page indexes match.
     * Loading-tip flags from the previous tab list are dropped.
     */
    private void bindTabData(List<NavPageFlow> tabs) {
        LogUtils.debug(TAG, "set tab bindTabData");

        mTabAdapter.setTabs(tabs);
        mTabAdapter.notifyDataSetChanged();
        contentSwitchView.initAllTabs(tabs);
        mNoFloorStutus.clear();
    }

    private void loadMarketingData() {

    }


    private void switchTab(int tabIndex) {
        switchTab(tabIndex, false);
    }

    /**
     * The content view always switches. The background is rescheduled when the index changed, or
     * when the same index's pending background URL differs from the tab's current one. Example:
     * moving from tab 0 to 2, where tab 2 has no picture, clears the background at once.
     */
    private void switchTab(int tabIndex, boolean force) {
        LogUtils.debug(TAG, "set tab switchTab this.tabIndex = "+mTabIndex+" to "+tabIndex);
        contentSwitchView.switchToTab(tabIndex);
        NavPageFlow tabNavPageFlow = mTabAdapter.getItemAtPosition(tabIndex);
        if (mTabIndex != tabIndex) {
            mTabIndex = tabIndex;
            if (tabNavPageFlow == null || TextUtils.isEmpty(tabNavPageFlow.getBgPic())) {
                setBgDrawable(tabNavPageFlow!=null?tabNavPageFlow.getCode():null, null);
                LogUtils.debug(TAG, "clearBg");
            } else {
                delayToLoadBg(tabNavPageFlow.getBgPic(), tabNavPageFlow.getCode(), tabIndex);
            }
        } else {
            DelayLoadBg delayLoadBg = mDelayLoadTabBgs.get(tabIndex);
            if (tabNavPageFlow != null && (delayLoadBg != null && !delayLoadBg.bg.equals(tabNavPageFlow.getBgPic()))) {
                delayToLoadBg(tabNavPageFlow.getBgPic(), tabNavPageFlow.getCode(), tabIndex);
            }
        }
    }

    /**
     * The 200 ms delay lets onPageIndexChanged cancel the load when focus moves quickly on to
     * another tab. The map keeps only the newest runnable per index.
     */
    private void delayToLoadBg(String bgPic, String code, int floorIndex) {
        DelayLoadBg delayLoadTabBg = new DelayLoadBg(bgPic, code);
        mDelayLoadTabBgs.put(floorIndex,delayLoadTabBg);
        multiFloorView.postDelayed(delayLoadTabBg, 200);
    }

    public void setPersonalParam(PersonalParam param) {
        // Resetting the index makes the first switchTab after the new data reload its background.
        // The menu is hidden before the new configuration applies.
        mTabIndex = -1;
        getFunMenu().hide(false);
        mPersonalParam = param;
        initTabsData();
    }

    private void initTabsData() {
        // An empty code array sends no query, so the previously bound tabs stay.
        if (mPersonalParam != null && mPersonalParam.getCodes().length > 0) {
            recommendPoolPresenter.queryNormalFloorAndTabs(this, mPersonalParam.getCodes());
        }
    }

    /**
     * Passes the request to the pool presenter, which answers through channelConsumer. If no
     * presenter exists yet, nothing happens.
     */
    @Override
    public void getProgram(final String tabCode,
                           final TypeChangeCellViewGroup.ChannelConsumerInterface channelConsumer) {
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.getProgram(tabCode, channelConsumer);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        return recommendPoolPresenter != null ? recommendPoolPresenter.getCurrentPlayChannel() : null;
    }

    @Override
    public Pair<Program, String> getRecommendProgram(final String currRecommendCode, final String currentRecommendType) {
        // Returns null while the pool presenter does not exist yet.
        Pair<Program, String> programStringPair = recommendPoolPresenter != null ?
                recommendPoolPresenter.getRecommendProgram(currRecommendCode, currentRecommendType) : null;
        return programStringPair;
    }

    /**
     * Loads the image at screen size into the background view through a BgTarget tagged with the
     * tab. An empty URL clears the background for that tab.
     */
    private void setBackgroundImageView(String url, String tab) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + url);
        if (mRecommendBgView != null) {
            if (!TextUtils.isEmpty(url)) {
                mRecommendBgView.refreshBg(url,new BgTarget(this,
                        DisplayUtils.getScreenWidth(getActivity()),
                        DisplayUtils.getScreenHeight(getActivity()), tab));
            } else {
                setBgDrawable(tab, null);
                LogUtils.debug(TAG, "clearBg");
            }
        }
    }

    /**
     * A null tab never counts as current.
     */
    private boolean isCurrentTab(String tab) {
        return tab != null && tab.equals(contentSwitchView.getCurrentTabCode());
    }

    /**
     * Ignored unless the tab is still current, so a load that finishes after the user has left the
     * tab does not replace the new tab's background. refreshBg then falls back to the default
     * image if the drawable is null.
     */
    private void setBgDrawable(String tab, Drawable res) {
        if (isCurrentTab(tab)) {
            if (mRecommendBgView != null) {
                mRecommendBgView.setImageDrawable(res);
            }
            refreshBg();
        }
    }

    /**
     * Returns the position of the first tab whose code matches, or 0 when the code is empty or not
     * found.
     */
    private int getTabIndexByTabCode(String TabCode, List<NavPageFlow> tabs) {
        int index = 0;

        if (!TextUtils.isEmpty(TabCode)) {
            for (NavPageFlow tab : tabs) {
                if (TabCode.equals(tab.getCode())) {
                    index = tabs.indexOf(tab);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending image request does not keep a
     * destroyed fragment reachable. The result is applied only if the fragment is still alive.
     */
    private static class BgTarget extends SimpleTarget<Drawable> {
        private WeakReference<PersonalizedRecmdFragment> mTargetView;
        private String mTab;

        public BgTarget(PersonalizedRecmdFragment target, int w, int h, String tab) {
            super(w, h);
            mTargetView = new WeakReference<>(target);
            mTab = tab;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (mTargetView != null && mTargetView.get() != null) {
                mTargetView.get().setBgDrawable(mTab, resource);
            }
        }

        /**
         * On failure the tab gets the default background drawable, which setBgDrawable then
         * applies only if the tab is still current.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            LogUtils.error("RecommendPoolBgView", "onLoadFailed");
            if (mTargetView != null && mTargetView.get() != null) {
                mTargetView.get().setBgDrawable(mTab, ImageUtils.loadRes(RecommendPoolBgView.DEFAULT_BG));
            }
        }
    }

    /**
     * Inner runnable that loads one tab's background when it runs. switchTab compares its bg field
     * to detect a changed URL.
     */
    class DelayLoadBg implements Runnable {
        private String bg;
        private String code;

        @Override
        public void run() {
            setBackgroundImageView(bg, code);
        }

        public DelayLoadBg(String bgPic, String code) {
            bg = bgPic;
            this.code = code;
        }
    }

    /**
     * Requests focus only when no tab holds it, so the focused tab stays focused.
     */
    private void requestTabFocus() {
        LogUtils.debug(TAG, "requestTabFocus " + mTabHolder.getFocusedChild());
        if (mTabHolder.getFocusedChild() == null) {
            mTabHolder.requestFocus();
        }
    }

    @Override
    public void bindMessages(List<String> messages) {
        // messages must not be null, because its size is logged before the null check on the view.
        LogUtils.debug(TAG, "bindMessages messages = " + messages.size());
        if (mNormalFloorMessageView != null) {
            mNormalFloorMessageView.setMessage(messages);
        }
    }

    @Override
    public void showErrorDialog(Throwable throwable) {
        // Both buttons reset the dialog helper and finish the activity, so the page cannot go on
        // without data. The throwable is not read.
        SweetAlertDialog.OnSweetClickListener cancelLister = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DialogUtils.getInstance().reset();
                getActivity().finish();
            }
        };
        SweetAlertDialog.OnSweetClickListener confirListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm also maps the error code and starts the diagnosis log upload with it
                // before finishing.
                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), errMap.MappingCode);
                DialogUtils.getInstance().reset();
                getActivity().finish();
            }
        };
        DialogUtils.getInstance().showErrorDlg(getActivity(),
                ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, confirListener, cancelLister);
    }

    @Override
    public void jumpToSmartPlay(String recommendId, String programCode) {
        // recommendId is used as the URI to start, and the program code is passed as the
        // "programCode" extra.
        Intent intent = new Intent();
        intent.putExtra("programCode", programCode);
        recommendViewJumpUtil.startActivitySafelyByUri(recommendId, intent,true);
    }

    @Override
    public void onPageIndexChanged(int index) {
        // Cancels pending background loads for every tab except the new one, so only the page that
        // ends up showing loads its image.
        for (int i = 0; i < mDelayLoadTabBgs.size(); i++) {
            if (index != mDelayLoadTabBgs.keyAt(i)) {
                Runnable runnable = mDelayLoadTabBgs.valueAt(i);
                multiFloorView.removeCallbacks(runnable);
            }
        }
        mTabHolder.smoothScrollToPosition(index);
        checkShowNoFloorTip();

        NavPageFlow tab = mTabAdapter.getItemAtPosition(index);
        // Marks the tab child whose tag is the same object as the adapter item (compared by
        // reference). Only laid-out children are checked, so a tab that is not on screen is not
        // marked.
        for (int i = 0; i < mTabHolder.getChildCount(); i++) {
            View childTab = mTabHolder.getChildAt(i);
            if (childTab.getTag() instanceof NavPageFlow && tab == childTab.getTag()) {
                mTabAdapter.setSelectedTab(childTab);
                break;
            }
        }

        refreshLogo();
    }

    @Override
    public void bindPersonalizedTabs(List<NavPageFlow> tabs) {
        LogUtils.debug("Market:PersonalRecmdFragment","[bindSmartFloorAndFirstTab]");

        // A null or empty tab list shows the error dialog, which finishes the activity from either
        // button.
        if(tabs != null && !tabs.isEmpty()){
            Log.d(TAG, "bindSmartFloorAndFirstTab: tabs = "+tabs);
            // Tabs are bound before personalTabs and setToFloorCode, because both read the adapter
            // and content view.
            bindTabData(tabs);
            personalTabs(tabs);
            setViewStatusBySmartExisted(false);
            refreshStatusBar();
            refreshMessage();

            // The focus code from the parameters applies only when more than one tab is shown.
            if (tabs != null && tabs.size() > 1) {
                if (mPersonalParam != null) {
                    setToFloorCode(mPersonalParam.getFocusCode());
                }
            }

            // A one-shot listener: after the next layout of the tab list it focuses a tab if the
            // bar is visible, then removes itself.
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(isTabVisible()){
                        requestTabFocus();
                    }
                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });

            // Reports an idle scroll to the content page, the same call onScrollIndexChange makes
            // for state 0.
            contentSwitchView.onMultiFloorScroll(0,FLOOR_INDEX);
            loadMarketingData();
        }else{
            showErrorDialog(null);
        }
    }

    @Override
    public void bindFunMenu(List<ShortcutItem> shortcutItems) {
        // Keeping the items makes show skip further queries.
        mFunItems = shortcutItems;
        getFunMenu().setFunItems(mFunItems);
    }

    private void personalTabs(List<NavPageFlow> tabs) {
        if (mPersonalParam == null || tabs == null) {
            return;
        }
        // With several tabs the tab bar shows and the merge title and first-floor title are
        // hidden. With one tab or fewer, the merge title takes the bar's place if one is set;
        // otherwise a first-floor title is shown with a 65/1920 indent (65 px on a 1920-wide
        // screen).
        if (tabs.size() > 1) {
            showTabBar();
            mMergeTabTitle.setVisibility(View.GONE);
            contentSwitchView.showFirstFloorTitle(false,0);
        } else {
            if (!TextUtils.isEmpty(mPersonalParam.getMergeTitle())) {
                hideTabBar(true);
                mMergeTabTitle.setVisibility(View.VISIBLE);
                mMergeTabTitle.setText(mPersonalParam.getMergeTitle());
                contentSwitchView.showFirstFloorTitle(false,0);
                contentSwitchView.requestFocus();
            } else {
                hideTabBar(false);
                mMergeTabTitle.setVisibility(View.GONE);
                int screenWidth = DisplayUtils.getScreenWidth(getActivity());
                contentSwitchView.showFirstFloorTitle(true,screenWidth * 65 / 1920);
            }
            // The single tab's background is loaded here directly rather than through switchTab.
            if (tabs.size() == 1) {
                NavPageFlow tabFlow = tabs.get(0);
                refreshFirstTabBgImmediately(tabFlow);
            }
        }
    }

    /**
     * Uses the same 200 ms delayed load, keyed to index 0, or clears the background when the tab
     * has no picture.
     */
    private void refreshFirstTabBgImmediately(NavPageFlow tabFlow) {
        if (tabFlow == null || TextUtils.isEmpty(tabFlow.getBgPic())) {
            setBgDrawable(tabFlow!=null?tabFlow.getCode():null, null);
            LogUtils.debug(TAG, "clearBg");
        } else {
            delayToLoadBg(tabFlow.getBgPic(), tabFlow.getCode(), 0);
        }
    }

    /**
     * Created lazily on first use. getView must be non-null, so the first call has to come after
     * onCreateView.
     */
    private FunMenu getFunMenu() {
        if (mFunMenu == null) {
            mFunMenu = new FunMenu(getActivity());
            mFunMenu.setPageName("LauncherPage");
            mFunMenu.init((ViewGroup) getView());
        }
        return mFunMenu;
    }

    private void refreshBg() {
        // Passes true only when the floors exist and the background view has a drawable. In every
        // other case onClassifyBgShow loads the default background.
        onClassifyBgShow(isAllShow() && mRecommendBgView != null && mRecommendBgView.getDrawable() != null);
    }

    /**
     * Collapses repeated calls within 500 ms into one refresh, because the pending runnable is
     * removed before the new one is posted.
     */
    private void refreshLogo() {
        mLogoParent.removeCallbacks(mDelayRefreshLogo);
        mLogoParent.postDelayed(mDelayRefreshLogo, 500);
    }

    /**
     * Applies logo visibility. On the tab page it also moves the status bar left of a top-right
     * logo wider than 0 when config flag 3 is set, and otherwise puts it back against the right
     * edge (-1 is RelativeLayout.TRUE, and 0 removes the rule).
     */
    private Runnable mDelayRefreshLogo = new Runnable() {
        @Override
        public void run() {
            setLogoVisible(logoShouldShow(0), logoShouldShow(1));
            if (multiFloorView.getScrollIndex() == TAB_INDEX) {
                int rightLogoWidth = mLogoParent.getTopRightLogoMargin();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
                if (rightLogoWidth > 0 && mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(3)) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.rightMargin = rightLogoWidth;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    lp.rightMargin = 0;
                }
                mStatusBar.setLayoutParams(lp);
            }
        };
    };


    /**
     * Shows the status bar only when config flag 4 is set. Needs mPersonalParam to be non-null.
     */
    private void refreshStatusBar() {
        LogUtils.debug(TAG, "showstatus=" + mPersonalParam.getConfig().checkOnOff(4));
        mStatusBar.setVisibility(mPersonalParam.getConfig().checkOnOff(4) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the message view only when config flag 5 is set.
     */
    private void refreshMessage() {
        mNormalFloorMessageView.setVisibility(mPersonalParam.getConfig().checkOnOff(5) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the false case acts, by loading the default whole-page background. True leaves the
     * current image.
     */
    private void onClassifyBgShow(boolean show) {
        LogUtils.debug(TAG, "onClassifyBgShow show = " + show);
        if (mRecommendBgView != null && !show) {
            ImageUtils.loadRes(R.drawable.bg_one_whole_default, mRecommendBgView);
        }
    }

    @Override
    public void onRightLogoReady() {
        refreshLogo();
    }

    /**
     * Index 0 (top right) shows on the tab page, and index 1 (bottom) shows on the content page
     * when scrollToBottom returns true. Any other index gives false, and every result also needs
     * config flag 3.
     */
    @Override
    public boolean logoShouldShow(int index) {
        boolean show = false;
        switch (index) {
            case 0:
                show = multiFloorView.getScrollIndex() == TAB_INDEX;
                break;
            case 1:
                show = multiFloorView.getScrollIndex() > TAB_INDEX && contentSwitchView.scrollToBottom();
                break;
        }
        LogUtils.debug(TAG, "logo show " + index + "," + show);
        // The non-short-circuit & runs both sides, but the result is the same as with &&.
        return show &
                (mPersonalParam != null && mPersonalParam.getConfig().checkOnOff(3));
    }

    @Override
    public void onLogoChanged(List<Logo> logos) {

        LogUtils.debug(TAG, "onLogoChanged mtabindex="+mTabIndex);
        // The update is skipped only when the logos match the current ones, the tab index is not 0
        // and there is no PersonalParam. Every other combination passes the new logos to the
        // overlay.
        boolean isRefresh = mLogoParent.compareLogoSame(logos);
        // use cache logo
        if ((isRefresh && mTabIndex != 0) && mPersonalParam == null) {

        } else {
            updateLogos(logos);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Handles focus search inside the tab list. Left or right past the first or last tab keeps
     * focus on the current tab and shakes it. A target outside the visible range keeps focus
     * without a shake. DOWN moves focus into the content view.
     */
    private final class TabFocusInterceptor implements TabBlockLayoutManager
            .TabBlockFocusInterceptor {

        @Override
        public View onInterceptFocusSearch(final LinearLayoutManager layoutManager,
                                           final View focused, final int direction) {
            LogUtils.error(TAG, "onInterceptFocusSearch " + focused.getLayoutParams()
                    + " direction = " + direction);
            int focusPosition = layoutManager.getPosition(focused);
            View view = null;
            // getPosition returns a negative value for a view that is not an item, and then null
            // is returned.
            if (focusPosition >= 0) {
                int itemCount = layoutManager.getItemCount();
                int firstVisIndex = layoutManager.findFirstVisibleItemPosition();
                int lastVisIndex = layoutManager.findLastVisibleItemPosition();
                switch (direction) {
                    case View.FOCUS_LEFT:
                        --focusPosition;
                        // Example: with 5 tabs, pressing right on position 4 gives 5, which is at
                        // least itemCount, so focus stays and shakes.
                        if(focusPosition < 0 || focusPosition >= itemCount){
                            view = focused;
                            ShakeFocusUtil.shakeFocus(view,KeyEvent.KEYCODE_DPAD_LEFT);
                        } else if(focusPosition > lastVisIndex || focusPosition < firstVisIndex){
                            view = focused;
                        }
                        break;
                    case View.FOCUS_RIGHT:
                        ++focusPosition;
                        if(focusPosition < 0 || focusPosition >= itemCount){
                            view = focused;
                            ShakeFocusUtil.shakeFocus(view,KeyEvent.KEYCODE_DPAD_RIGHT);
                        }else if(focusPosition > lastVisIndex || focusPosition < firstVisIndex){
                            view = focused;
                        }
                        break;
                    // Focus is moved directly, and null is returned as it is whenever no case
                    // keeps focus.
                    case View.FOCUS_DOWN:
                        contentSwitchView.requestFocus();
                        break;
                }
            }
            return view;
        }
    }

}
