/*
 * Drives the launcher's recommendation page as a fragment with three stacked layers inside a
 * MultiFloorView. Layer 0 is a smart floor that previews channels or programs, layer 1 is the tab
 * strip, and layer 2 is the per-tab content supplied by a ContentSwitchView. The StreamContract
 * presenter (mPresenter) runs the preview player, while the RecommendPoolPresenter loads the smart
 * floor, tabs, function menu and plugin state and calls back into the bind methods here. Key
 * presses, focus changes and scroll-index changes move the page between layers, which in turn
 * stops or resumes the preview, swaps the tab background and debounces logo and status-bar layout
 * through posted runnables. Each key press restarts a five-second timer whose expiry offers cached
 * data for a rebind; the rebind is refused while keys keep arriving. bindRecommendPoolPresenter
 * and setModeSwitch have to be called before onCreateView, because the view wiring and the first
 * data load read both.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.adapter.TabAdapter;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.launcher.fragment.controller.ModeSwitcher;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.pool.R;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.launcher.view.ContentSwitchView;
import com.lanvezo.ott.launcher.view.ContentSwitchViewImpl;
import com.lanvezo.ott.plugin.PluginStateUIHelper;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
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
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecmdController;
import com.lanvezo.widget.function.RecommendPoolBgView;
import com.lanvezo.widget.handler.MarketingHandler;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.ModeActionUtils;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendPoolFragment extends Fragment implements
        RecommendViewJumpUtil.Callback, PageIndexChangeListener, RecommendPool,
        StreamContract.RecommendPoolView, MultiFloorView.ScrolledFinishLisener, LogoSwitchListener, LogoViewParent.LogoListener {

    private static final String TAG = "RecommendPoolFragment";

    /**
     * Runs the smart-floor preview player and switches fragments. It is set through setPresenter,
     * which also registers this fragment as its view; most calls below check it for null first.
     */
    private StreamContract.RecmdPresenter mPresenter;
    /**
     * Created once in onCreateView and returned unchanged by later calls, so every view field and
     * listener below survives the fragment manager asking for the view again.
     */
    private RelativeLayout mRootView;
    /**
     * Holds the three layers in add order: smart holder, tab holder, content view. Its scroll
     * index (0 smart floor, 1 tab strip, 2 tab content) drives most decisions in this class.
     */
    private MultiFloorView multiFloorView;
    /**
     * 模式切换
     */
    private ModeSwitcher modeSwitch;
    /**
     * Image behind the first layer. It is shown whenever the tab background is hidden, and
     * onClassifyBgShow moves it between 0 and 636/1080 of the window height.
     */
    private View firstLineImageView;
    /**
     * Tab strip inside the tab holder. A tab counts as focused when this view has a focused child.
     */
    private TvRecyclerView mTabHolder;
    private TabAdapter mTabAdapter;
    private StatusBarView mStatusBar;

    private View mTabFloorHolder;
    /**
     * Both holders are inflated without a parent and handed to multiFloorView, which gives them
     * their layer heights.
     */
    private View mSmartFloorHolder;
    private ScrollFloorView mSmartFloorView;
    private TextView mSmartTitleText;

    private RecommendViewJumpUtil recommendViewJumpUtil;
    private ContentSwitchView contentSwitchView;

    /**
     * At any time only one of the two message views is visible; setViewStatusBySmartExisted picks
     * which one.
     */
    private MessageView mSmartFloorMessageView;
    private MessageView mNormalFloorMessageView;
    private RecommendPoolBgView mRecommendBgView;
    /**
     * Horizontal sizes in this class scale from a 1920-pixel design width by this value, using
     * integer arithmetic.
     */
    private int mScreenWidth;
    /**
     * Shows the channel and program tip over the smart floor. It reaches the smart holder through
     * a weak reference.
     */
    private RecmdController mTipController;
    /**
     * Smart-floor cell that last gained focus. The presenter uses it to pick the next channel
     * after a play error or the end of playback, and it is cleared when the smart floor goes away.
     */
    private ChannelView channelView;
    private TextView mTopTip;
    private TextView mTabTopTip;
    /**
     * Time of the latest key press or show(...) call, in milliseconds. A cached rebind is refused
     * within REFRESH_DATA_DELAY of it.
     */
    private long lastKeyEventTime;
    /**
     * Focus saved by hide(int). show(...) restores it once and then clears it.
     */
    private View lastFocusView;
    // Set by a hide() that came before the add ran; the page is then hidden once attached.
    private boolean mHideWhenAttached;
    /**
     * Loading tip centred on the root. A per-tab flag in mNoFloorStutus decides whether it is
     * visible.
     */
    private TextView mNoFloorTipView;

    private LogoViewParent mLogoParent;
    /**
     * Set in onResume and cleared in onStop.
     */
    private boolean mResumed = false;

    /**
     * Code of the tab that should receive focus. It may arrive before the view exists and is
     * looked up when the tabs bind; null or unknown codes resolve to index 0.
     */
    private String mTabCode = null;
    /**
     * Starts at -1, so the first switchTab always counts as a change and loads that tab's
     * background.
     */
    private int mTabIndex = -1;
    private final PluginStateUIHelper mPluginUiHelper = new PluginStateUIHelper();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // The view tree is built only once. Later calls return the retained root, so listeners,
        // layers and presenters are not registered a second time.
        if (mRootView == null) {
            // The jump helper comes from a shared builder instance and is given this activity and
            // this fragment as its callback.
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(getActivity(), this);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.recommend_pool_fragment, container, false);
            multiFloorView = (MultiFloorView) mRootView.findViewById(R.id.multi_floor_view);
            mRecommendBgView = (RecommendPoolBgView) mRootView.findViewById(R.id.launcher_background);

            mScreenWidth = DisplayUtils.getScreenWidth(container.getContext());
            // The function menu is created before initFunMenu configures it and attaches it to the
            // root.
            mFunMenu = new FunMenu(container.getContext());

            int mScreenHeight = DisplayUtils.getScreenHeight(container.getContext());
            // Order matters. initView creates contentSwitchView before init registers plugin
            // callbacks on it, and firstInitAllDate starts loading only after every view and the
            // menu exist.
            initView(inflater, mScreenHeight);
            init();
            initFunMenu();
            firstInitAllDate();
        }
        return mRootView;
    }

    /**
     * Mode items and function items are applied here only if they have already arrived. Later
     * arrivals go through setMenuModeSwitchData and bindFunMenu.
     */
    private void initFunMenu() {
        mFunMenu.setPageName("LauncherPage");
        mFunMenu.init(mRootView);
        mFunMenu.setModeClickListener(modeClickListener);
        if (modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitch.getModeItem(), modeSwitch.getCurrentMode());
        }
        if (mFunItems != null) {
            mFunMenu.setFunItems(mFunItems);
        }
    }

    /**
     * Called from both bindRecommendPoolPresenter and init. It does nothing until both the
     * presenter and contentSwitchView exist, so whichever of the two runs last completes the
     * plugin wiring.
     */
    private void initPlugin() {
        if (recommendPoolPresenter != null && contentSwitchView != null) {
            contentSwitchView.setPluginStateProvider(
                    recommendPoolPresenter.getPluginStateProvider());
            recommendPoolPresenter.registerPluginStateChangeCallback(pluginChangedCallback);
        }
    }

    /**
     * Returns this so calls can be chained. It must come before onCreateView: initView passes the
     * presenter to the content and smart-floor views, and the first data load calls it.
     */
    public RecommendPoolFragment bindRecommendPoolPresenter(RecommendPoolPresenter recommendPoolPresenter) {
        this.recommendPoolPresenter = recommendPoolPresenter;
        initPlugin();
        return this;
    }

    private RecommendPoolPresenter recommendPoolPresenter;

    /**
     * Connects the guide video manager to the preview. A guide video that starts stops the smart
     * preview, its destruction tries to resume the preview with a window-focus check, and the play
     * permission comes from isGuideVideoCouldPlay.
     */
    private void init() {

        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public void onGuideVideoPlay() {
                LogUtils.debug(TAG, "[onGuideVideoPlay]");

                if (mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }

            @Override
            public void onGuideVideoDestroy() {
                LogUtils.debug(TAG, "[onGuideVideoDestroy]");
                resumePlayer(true);
            }

            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });

        initPlugin();
    }

    /**
     * Permits a guide video only when the page is visible, the device is not low end and the page
     * is scrolled away from the smart floor. Each check can only turn the result to false. For
     * example, a visible page on layer 1 of a normal device gives true, while layer 0 gives false.
     */
    private boolean isGuideVideoCouldPlay() {
        boolean result = true;
        LogUtils.debug(TAG, "isGuideVideoCouldPlay getSelectedPosition = " + "");

        // When multiFloorView is null, the page counts as not being on the smart floor.
        boolean isSmartPosition = multiFloorView != null && multiFloorView.getScrollIndex() == 0;

        boolean isLowEnd = DeviceUtils.isLowEndDevice();
        boolean fragmentVisible = isVisible();

        LogUtils.debug(TAG, "[isGuideVideoCouldPlay] isLowEnd=" + isLowEnd
                + ", fragmentVisible=" + fragmentVisible);

        result = isSmartPosition
                ? false
                : result;

        result = isLowEnd
                ? false
                : result;

        result = fragmentVisible
                ? result
                : false;
        return result;
    }

    /**
     * Resumes the smart preview only if every gate passes: page visible, tab background hidden,
     * window focus (when asked), no guide video playing, not a low-end device off the smart floor,
     * player not already playing, smart floor has cells, and player not yet started. The channel
     * tip is shown only while the smart floor itself is on screen.
     */
    private void resumePlayer(boolean checkWindowFocus) {

        LogUtils.debug(TAG, "[resumePlayer] " + isVisible() + ",allowPlayWithBg() =" + allowPlayWithBg());

        boolean checkResume = isVisible() && allowPlayWithBg();

        if (checkWindowFocus) {
            LogUtils.debug(TAG, "[resumePlayer] hasWindowFocus="
                    + getActivity().hasWindowFocus());
            // Both operands are booleans, so & gives the same result as && here.
            checkResume = checkResume
                    & getActivity().hasWindowFocus();
        }

        if (!checkResume) {
            LogUtils.debug(TAG, "[resumePlayer] return.");
            return;
        }

        boolean isGuideVideoPlaying = isGuideVideoPlaying();
        // On low-end devices the preview runs only while the smart layer (index 0) is showing.
        boolean isLowEndDeviceBackgroundPlay = DeviceUtils.isLowEndDevice()
                && multiFloorView.getScrollIndex() != 0;
        LogUtils.debug(TAG, "[resumePlayer] isGuideVideoPlaying" + isGuideVideoPlaying
                + ", isLowEndDeviceBackgroundPlay" + isLowEndDeviceBackgroundPlay);

        if (isGuideVideoPlaying || isLowEndDeviceBackgroundPlay) {
            return;
        }

        if (mPresenter != null && mPresenter.isPlaying()) {
            LogUtils.debug(TAG, "[resumePlayer] smart is playing.");
            return;
        }

        if (hasSmartFloors()) {
            // When isPlayerStartPlay is false the player is stopped or was never started, so
            // resumePlay is needed. An already started player is left alone.
            if (mPresenter != null && !mPresenter.isPlayerStartPlay()) {
                mPresenter.resumePlay();
                SmartPlayItemBean bean = mPresenter.getCrtPlayItemBean();

                if (mTipController != null && bean != null) {
                    if (multiFloorView.getScrollIndex() == 0) {
                        mTipController.startTipShow(bean.channelName, bean.programTitle);
                    }
                }
            }
        }
    }


    private void initView(LayoutInflater inflater, int mScreenHeight) {
        Log.d(TAG, "initView: ");

        firstLineImageView = mRootView.findViewById(R.id.launcher_play_bg);
        // The offset is 636/1080 of the screen height. A 1080 px screen gives 636 px and a 720 px
        // screen gives 424 px.
        firstLineImageView.setTranslationY((int) ((float) (mScreenHeight * 636) / 1080));
        mSmartFloorHolder = inflater.inflate(R.layout.recommend_pool_smart_floor_layout, mRootView, false);
        mTabFloorHolder = inflater.inflate(R.layout.recommend_pool_normal_floor_layout, mRootView, false);

        // The weak reference stops the tip controller from keeping the smart holder alive.
        mTipController = new RecmdController(new WeakReference<View>(mSmartFloorHolder));

        contentSwitchView = new ContentSwitchViewImpl(inflater.getContext());
        contentSwitchView.setGuideVideoManager(mGuideVideoManager);
        if (recommendPoolPresenter != null) {
            contentSwitchView.setPluginStateProvider(recommendPoolPresenter.getPluginStateProvider());
        }
        // This fragment receives scroll and logo callbacks from the content view, and
        // mTabProcessListener receives per-tab timing and bind-error events.
        contentSwitchView.setOnContentSwitchListener(this, this, mTabProcessListener);
        contentSwitchView.setProgramInterface(recommendPoolPresenter);
        // Layer heights are the full screen for the smart layer, 255/1080 for the tab strip and
        // MATCH_PARENT for the content. The negative second-floor padding of 252/1080 pulls the
        // tab layer up over the bottom of the smart floor. At 1080 px these values are 1080, 255
        // and -252.
        multiFloorView.addView(mSmartFloorHolder, mScreenHeight * 1080 / 1080);
        multiFloorView.addView(mTabFloorHolder, mScreenHeight * 255 / 1080);
        multiFloorView.addView(contentSwitchView.asView(), RelativeLayout.LayoutParams.MATCH_PARENT);
        multiFloorView.setSecondFloorPadding(mScreenHeight * -252 / 1080);

        mTopTip = (TextView) mSmartFloorHolder.findViewById(R.id.recommend_arrow_up_tip);
        // Both up-arrow tips start hidden. showTopHintMessage shows one of them the first time the
        // smart state is known.
        mTopTip.setVisibility(View.INVISIBLE);
        mTabTopTip = (TextView) mTabFloorHolder.findViewById(R.id.recommend_arrow_up_tab_tip);
        mTabTopTip.setVisibility(View.INVISIBLE);

        mSmartFloorView = (ScrollFloorView) mSmartFloorHolder.findViewById(R.id.smart_floor);
        mSmartFloorView.setProgramInterface(recommendPoolPresenter);
        mSmartFloorView.setOnScrollStateChangeListener(smartFloorScrollStateListener);
        mSmartTitleText = (TextView) mSmartFloorHolder.findViewById(R.id.smart_floor_title);
        mSmartTitleText.getPaint().setFakeBoldText(true);
        mSmartFloorMessageView = (MessageView) mSmartFloorHolder.findViewById(R.id.message_view);

        mTabHolder = (TvRecyclerView) mTabFloorHolder.findViewById(R.id.tab_holder);
        mStatusBar = (StatusBarView) mTabFloorHolder.findViewById(R.id.status_bar);
        mNormalFloorMessageView = (MessageView) mTabFloorHolder.findViewById(R.id.tab_message_view);

        // The layout manager consults TabFocusInterceptor, which keeps left and right focus inside
        // the laid-out tabs and sends DOWN to the content.
        TabBlockLayoutManager mTabLayoutManager = new TabBlockLayoutManager(inflater.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mTabHolder.setLayoutManager(mTabLayoutManager);
        mTabLayoutManager.setTabBlockFocusInterceptor(new TabFocusInterceptor());
        mTabAdapter = new TabAdapter(inflater.getContext());
        mTabAdapter.setTabFocusChangedListener(onTabFocusChangedListener);
        mTabHolder.setAdapter(mTabAdapter);
        // Keeps the focused tab scrolled to the centre of the strip.
        mTabHolder.setCenterFocus(true);

        // The loading tip is added to mRootView after the layers, so it draws above them.
        initLoadingFloorView(inflater.getContext());

        contentSwitchView.setOnFocusListener(onNormalFloorItemChangedListener);
        contentSwitchView.setOnClickListener(normalFloorItemClickListener);
        multiFloorView.setScrollIndexChangeLisener(this);

        // Sizing runs only after every view has been found. setupLogos then adds the logo overlay
        // last, so it sits on top of everything.
        initSmartFloorViewSize();
        initTabViewSize();
        initStatusBar();
        setupLogos();
    }

    private void initLoadingFloorView(Context context) {
        mNoFloorTipView = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 72 is subtracted from the window height before halving. At a 1080 px window the tip's
        // top margin is 504.
        lp.topMargin = (DisplayUtils.getWindowHeight(context) - 72) / 2;
        mNoFloorTipView.setText(R.string.loading_floor);
        mNoFloorTipView.setVisibility(View.INVISIBLE);
        mNoFloorTipView.setTextAppearance(context, R.style.text_style_loading_floor);
        mRootView.addView(mNoFloorTipView, lp);
    }

    private void initStatusBar() {
        // At 1920 px width the padding is 34 px on the sides and 48 px on top. At 1280 px it is 22
        // and 32, because integer division truncates.
        int statusBarPadding = mScreenWidth * 34 / 1920;
        int statusBarTopPadding = mScreenWidth * 48 / 1920;
        mStatusBar.setPadding(statusBarPadding, statusBarTopPadding, statusBarPadding, 0);
        mStatusBar.setDividerDrawable(getResources()
                .getDrawable(R.drawable.divider_horizontal_status_bar_transparent));
    }

    /**
     * The logo overlay is created once. It fills the root apart from a top margin of 38/1080 of
     * the screen height, and it reports back through this fragment's LogoListener methods.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        if (mLogoParent == null) {
            mLogoParent = new LogoViewParent(getActivity());
            mLogoParent.setLogoListener(RecommendPoolFragment.this);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
            mRootView.addView(mLogoParent, lp);
        }
    }

    /**
     * A null list is still passed on to the logo parent; only the size log is skipped.
     */
    private void updateLogos(List<Logo> logos) {
        if (mLogoParent != null) {
            if (logos != null)
                LogUtils.debug(TAG, "updateLogos " + logos.size());
            mLogoParent.setLogos(logos);
        }
    }

    /**
     * At 1920 px width this gives 105 px horizontal padding, a 783 px message width, 28 px gaps
     * below the message and the title, a 40 px title and a 144 px bottom margin for the floor.
     */
    private void initSmartFloorViewSize() {
        int hPadding = mScreenWidth * 105 / 1920;
        int floorPadding = mScreenWidth * 105 / 1920;
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mSmartFloorMessageView.getLayoutParams();
        messageLayoutParams.width = mScreenWidth * 783 / 1920;
        messageLayoutParams.setMargins(0, 0, hPadding, mScreenWidth * 28 / 1920);
        RelativeLayout.LayoutParams smartTitleLayoutParams = (RelativeLayout.LayoutParams) mSmartTitleText.getLayoutParams();
        smartTitleLayoutParams.setMargins(hPadding, 0, 0, mScreenWidth * 28 / 1920);
        // The integer division runs before the conversion to float, so the size is truncated. A
        // 1280 px width gives 26 px, not 26.67.
        float textSize = mScreenWidth * 40 / 1920;
        mSmartTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        RelativeLayout.LayoutParams smartFloorLayoutParams = (RelativeLayout.LayoutParams) mSmartFloorView.getLayoutParams();
        smartFloorLayoutParams.setMargins(floorPadding, 0, floorPadding, mScreenWidth * 144 / 1920);
        // Brought to the front so the smart cells draw over the title and message views that share
        // the holder.
        mSmartFloorView.bringToFront();
        mSmartFloorView.setOnItemFocusListener(smartItemFocusListener);
        mSmartFloorView.setOnItemClickListener(smartItemClickListener);
        mSmartFloorView.setProgramInterface(recommendPoolPresenter);
    }

    /**
     * At 1920 px width this gives 59 px side padding, a 50 px gap between tabs, a 45 px bottom
     * margin and a 40 px top margin for the message view.
     */
    private void initTabViewSize() {
        int tabPadding = mScreenWidth * 59 / 1920;
        mTabHolder.setPadding(tabPadding, 0, tabPadding, 0);
        mTabHolder.addItemDecoration(new SpaceDecoration(mScreenWidth * 50 / 1920, 0));
        ((RelativeLayout.LayoutParams) mTabHolder.getLayoutParams()).bottomMargin = mScreenWidth * 45 / 1920;
        int statusBarPadding = mScreenWidth * 40 / 1920;
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mNormalFloorMessageView.getLayoutParams();
        messageLayoutParams.width = mScreenWidth * 783 / 1920;
        messageLayoutParams.topMargin = statusBarPadding;
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The cast means any presenter that is not a RecmdPresenter throws ClassCastException. A
        // null presenter just clears the field.
        mPresenter = (StreamContract.RecmdPresenter) presenter;
        if (presenter != null) {
            mPresenter.setView(this);
        }
    }

    /**
     * When attached, it closes the function menu, remembers the current focus for show(...), and
     * hides the fragment with a transaction that tolerates state loss. Without an activity there
     * is no fragment manager yet, so the flag defers the hide to onAttach.
     */
    @Override
    public void hide(int to) {
        Activity activity = getActivity();
        if (activity != null) {
            hideFunMenu();
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        } else {
            mHideWhenAttached = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The flag is cleared before the commit, so a deferred hide runs exactly once.
        if (mHideWhenAttached) {
            mHideWhenAttached = false;
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * Cancels a pending deferred hide. The show transaction is committed only when the fragment is
     * added, but the first-load attempt and the function-menu query run either way.
     * firstInitAllDate does nothing after its first successful load.
     */
    public void show(Activity activity) {
        LogUtils.debug(TAG, "show: isAdded = " + isAdded());
        mHideWhenAttached = false;
        if (isAdded()) {
            activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
        firstInitAllDate();
        // The menu is queried only while no items have arrived yet, and the menu's current mode is
        // cleared.
        if (mFunItems == null) {
            getFunMenuData();
            if (getFunMenu() != null) {
                getFunMenu().setCurrentMode(null);
            }
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        // Resetting the key time here makes a cached rebind wait REFRESH_DATA_DELAY after the page
        // is shown, just as after a key press.
        lastKeyEventTime = System.currentTimeMillis();
        Activity activity = getActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            if (isAdded()) {
                activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }
        // The focus saved in hide(int) is restored once and then dropped, so a later show does not
        // jump back to it.
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            lastFocusView = null;
        }
    }

    private void getFunMenuData() {
        // Skips the query while the menu is open, so its items do not change under the user.
        if (getFunMenu() == null || !getFunMenu().isFunShow()) {
            recommendPoolPresenter.queryFunMenu(this);
        }
    }


    /**
     * Counts play errors across calls to onPlayError.
     */
    private int error_retry_time = 0;

    @Override
    public void onPlayError(int errorType, String errorMsg) {
        LogUtils.debug(TAG, "onPlayError [" + errorType + " , " + errorMsg + "]");


        LogUtils.debug(TAG, "onPlayError retry time = " + error_retry_time);
        // Errors 1 to 4 ask the presenter to play the next channel from channelView. The fifth and
        // every later error show the error toast and mark the focused smart cell as not playing.
        error_retry_time += 1;
        // Play the next channel on error until the retry limit is reached, then show the error
        if (error_retry_time >= 5) {
            if (mPresenter != null) {
                mPresenter.showErrorToast(getActivity(), errorType);
            }
            notifyFocusViewPlay(false);
        } else {
            recommendPoolPresenter.autoPlayNext(channelView, this);
        }
    }

    /**
     * Only the focused smart-floor cell is told. Other cells and the content layers are not
     * affected.
     */
    private void notifyFocusViewPlay(boolean play) {
        View focusChild = mSmartFloorView.getFocusedChild();
        if (focusChild instanceof TypeChangeCellViewGroup) {
            LogUtils.debug(TAG, "notifyFocusViewPlay 11");
            ((TypeChangeCellViewGroup) focusChild).notifyResumePlay(play);
        }
    }

    @Override
    public void onFirstFramePlay() {
        notifyFocusViewPlay(true);
    }

    @Override
    public void onFilmOrTryseePlayEnd() {
        LogUtils.debug(TAG, "onFilmOrTryseePlayEnd");
        // When a film or trial playback ends, the next channel is chosen from the last focused
        // smart cell.
        recommendPoolPresenter.autoPlayNext(channelView, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mFragmentPaused = false;
        mGuideVideoManager.onResume();
        // On the smart layer resumePlay is called directly. On any other layer resumePlayer
        // applies its gates, without the window-focus check.
        if (isVisible()) {
            notifyGuideVideo(true);
            if (multiFloorView.getScrollIndex() == 0 && mPresenter != null) {
                mPresenter.resumePlay();
            } else {
                resumePlayer(false);
            }
        }
        // Registers this fragment as the logo listener again when it resumes.
        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
    }

    /**
     * Returned by isPaused. It is set in onPause and cleared in onResume.
     */
    private boolean mFragmentPaused;

    @Override
    public void onPause() {
        mFragmentPaused = true;
        // Guide video is paused and the content view notified before super.onPause.
        mGuideVideoManager.onPause();
        notifyGuideVideo(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "[onHiddenChanged] hidden=" + hidden);
        // Returns early if onCreateView has not built the views yet. Otherwise guide video follows
        // the new visibility, and the background and logos are evaluated again.
        if (mRootView == null)
            return;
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
        // Marks the focused smart cell as not playing when the fragment stops.
        notifyFocusViewPlay(false);
        mResumed = false;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {

    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG, "onConnectivityChanged " + connected);
        // Only a reconnect acts: the preview resumes with the window-focus check, the content
        // reloads, then logos and background refresh. A disconnect is ignored.
        if (connected) {
            resumePlayer(true);
            notifyPageConnected();
            refreshLogo();
            refreshBg();
        }
    }

    private void notifyPageConnected() {
        if (contentSwitchView != null) {
            contentSwitchView.notifyPageConnected();
        }
    }

    @Override
    public void makeToast(CharSequence text) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void setLogoVisible(boolean topShow, boolean bottomShow) {
        if (mLogoParent != null) {
            mLogoParent.showLogo(topShow, bottomShow);
        }
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
    }

    @Override
    public boolean isAllShow() {
        // True once the page is scrolled past the smart floor, on index 1 or 2.
        return multiFloorView != null && multiFloorView.getScrollIndex() > 0;
    }

    @Override
    public void onLowEndDeviceConfigUpdated(boolean isLowEndDevice) {

    }

    @Override
    public boolean isGuideVideoPlaying() {
        return mGuideVideoManager.isGuideVideoPlaying();
    }

    @Override
    public boolean hasSmartContainer() {
        // True when layer 0 can be opened, which setViewStatusBySmartExisted sets from the bound
        // smart floor.
        return multiFloorView != null && multiFloorView.isFirstFloorCouldOpen();
    }

    private boolean hasSmartFloors() {
        // Decided only by whether the smart-floor view currently has child views.
        boolean result = mSmartFloorView != null && mSmartFloorView.getChildCount() > 0;
        LogUtils.debug(TAG, "hasSmartFloors " + result);
        return result;
    }

    @Override
    public boolean isFocusOnTab() {
        // True when one of the strip's children has focus.
        return mTabHolder != null && mTabHolder.getFocusedChild() != null;
    }

    /**
     * Makes the first full load run once. It is set only after the guide is finished, so earlier
     * calls keep retrying.
     */
    private boolean hadInit = false;

    private void firstInitAllDate() {
        LogUtils.debug(TAG, "firstInitAllDate");
        // Needs modeSwitch to be set and its guide to be finished. Until then no data is
        // requested.
        boolean isGuideFinished = isGuideFinished();
        if (!hadInit && isGuideFinished) {
            hadInit = true;
            initSmartAndTab();
            updateLowEndDeviceConfig();
        }
    }

    @Override
    public void notifyHadBeenFilter() {
    }

    @Override
    public boolean hasWholeBg() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return mFragmentPaused;
    }

    @Override
    public void cancelQuitAppDialog() {

    }

    @Override
    public void setToFocusFloorCode(String toFloorCode) {
        // Before the view exists (a start intent) the code is only kept for the first bind.
        if (multiFloorView == null) {
            mTabCode = toFloorCode;
            return;
        }

        // Moves to the tab layer and focuses the strip before looking up the requested tab.
        multiFloorView.scrollToIndex(1);
        mTabHolder.requestFocus();

        // Stored even when it cannot be applied yet, so bindSmartFloorAndFirstTab can use it once
        // tabs arrive.
        mTabCode = toFloorCode;

        if (TextUtils.isEmpty(mTabCode) || mTabAdapter == null || mTabAdapter.getAllTabs().isEmpty())
            return;
        final List<NavPageFlow> navPageFlows = mTabAdapter.getAllTabs();

        // An unknown code maps to index 0.
        int toTabIndex = getTabIndexByTabCode(mTabCode, navPageFlows);

        // When the target tab differs from the selected one, the strip scrolls to it and requests
        // focus again after that layout. The one-shot listener then removes itself.
        if (toTabIndex != mTabHolder.getSelectedPosition()) {
            mTabHolder.scrollToPosition(toTabIndex);
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mTabHolder.requestFocus();
                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Returns true when the key was consumed. Every key first restarts the refresh timer. The
     * checks run in this order: open function menu, smart-floor cell (isAiRecmd), content cell,
     * then tab strip. Any other key or focus falls through as unhandled.
     */
    @Override
    public boolean onKeyDown(View focusView, int keyCode, KeyEvent event) {
        boolean handled = true;
        delayToRefresh();

        // With the function menu open, DOWN closes it when the mode row has focus or there is no
        // mode row. Otherwise DOWN moves focus into the mode row.
        if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (getFunMenu().isModeFocus()) {
                hideFunMenu();
            } else {
                if (!getFunMenu().isModeShow()) {
                    hideFunMenu();
                } else {
                    getFunMenu().focusToMode();
                }
            }
            return handled;
        }
        if (focusView instanceof TypeChangeCellViewGroup) {
            // On smart-floor cells, UP opens the function menu and DOWN goes to the tab strip.
            // Other keys are left to normal handling.
            if (((TypeChangeCellViewGroup) focusView).isAiRecmd()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        showFunctionMenu();
                        return handled;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        requestTabFocus();
                        return handled;
                    default:
                }
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        LogUtils.debug(TAG, "onKeyDown = " + focusView.getTop() + " floor position = " + contentSwitchView.getSelectFloorPosition());
                        // A content cell at the top of the first content floor hands UP to the tab
                        // strip. Any other UP is left to the default focus search.
                        if (focusView.getTop() == 0 && contentSwitchView.getSelectFloorPosition() == 0) {
                            requestTabFocus();
                            return handled;
                        }
                        break;
                    default:
                }
            }
        } else if (mTabHolder.indexOfChild(focusView) >= 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP goes to the smart floor when one exists and otherwise opens the function
                    // menu.
                    if (multiFloorView.isFirstFloorCouldOpen()) {
                        focusToSmartFloor();
                    } else {
                        showFunctionMenu();
                    }
                    return handled;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    contentSwitchView.requestFocus();
                    return handled;
                default:
            }
        }
        handled = false;
        return handled;
    }

    /**
     * Removing the pending message first makes the refresh fire REFRESH_DATA_DELAY (5 s) after the
     * last key, not the first. For example, keys at 0 s and 3 s give a single refresh at 8 s.
     */
    private void delayToRefresh() {
        LogUtils.debug(TAG, "delayToRefresh lastKeyEventTime = " + lastKeyEventTime + " now = " + System.currentTimeMillis());
        lastKeyEventTime = System.currentTimeMillis();
        tipHandler.removeMessages(MSG_REFRESH_DATA);
        tipHandler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, REFRESH_DATA_DELAY);
    }

    private void tryRefresh() {
        // The presenter uses couldBindSmartFloorAndFirstTab and tryBindSmartFloorAndFirstTab to
        // decide whether cached data replaces what is on screen.
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.tryBindCacheData(this);
        }
    }

    private void notifyGuideVideo(boolean play) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + play);
        if (contentSwitchView != null) {
            contentSwitchView.notifyGuideVideo(play);
        }
    }

    /**
     * Appends the schedule code at index from the first program, URI-encoded as a data parameter,
     * then applies the web-action prefix. The plain URL is used when there is no first program, it
     * has no schedules, or index is not below the schedule count.
     */
    private String convertUriPre(String flashUrl, ArrayList<JxProgram> programs, int index) {
        if (programs != null && !programs.isEmpty() && programs.get(0) != null &&
                programs.get(0).getSchedules() != null && index < programs.get(0).getSchedules().size()) {
            JxSchedule jxSchedule = programs.get(0).getSchedules().get(index);
            String scheduleCode = jxSchedule.getScheduleCode();
            return convertUriPre(flashUrl + "&data=" + Uri.encode(scheduleCode));
        }
        return convertUriPre(flashUrl);
    }

    /**
     * Builds the web-action prefix, a colon, and the URL with every ':' replaced by %3a, so the
     * only plain colon is the separator. For example, "a:b" becomes prefix + ":a%3ab". An empty or
     * null URL gives an empty string.
     */
    private String convertUriPre(String flashUrl) {
        if (!TextUtils.isEmpty(flashUrl)) {
            StringBuilder builder = new StringBuilder("bestv.ott.action.web");
            builder.append(":").append(flashUrl.replace(":", "%3a"));
            LogUtils.debug(TAG, "convertUriPre =" + builder.toString());
            return builder.toString();
        }
        return "";
    }

    /**
     * Clears the smart-floor background, resets the content to its first floor and scrolls to
     * layer 1. On low-end devices the preview stops here, since those devices only play it on
     * layer 0.
     */
    private void focusToTab() {
        LogUtils.debug(TAG, "focusToTab");
        multiFloorView.setBackgroundDrawable(null);
        contentSwitchView.resetSelectedFloor();
        multiFloorView.scrollToIndex(1);
        if (DeviceUtils.isLowEndDevice()) {
            mPresenter.stopPlayer();
        }
        mStatusBar.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls to the content layer with the status bar visible. The logo refresh lets the bottom
     * logo follow the content position.
     */
    private void focusToNormalFloor() {
        LogUtils.debug(TAG, "focusToNormalFloor");
        multiFloorView.setBackgroundDrawable(null);
        multiFloorView.scrollToIndex(2);
        mStatusBar.setVisibility(View.VISIBLE);

        refreshLogo();
    }

    private void focusToSmartFloor() {
        // Does nothing unless a smart floor exists. Otherwise it sets the bottom background,
        // scrolls to layer 0, focuses the floor, resumes the preview, stops guide video and hides
        // the status bar and the loading tip.
        if (multiFloorView.isFirstFloorCouldOpen()) {
            LogUtils.debug(TAG, "focusToSmartFloor");
            multiFloorView.setBackgroundResource(R.drawable.tab_bottom_bg);
            multiFloorView.scrollToIndex(0);
            mSmartFloorView.requestFocus();
            mPresenter.resumePlay();
            notifyGuideVideo(false);

            mStatusBar.setVisibility(View.GONE);
            mNoFloorTipView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onScrollIndexChange(int state, int index) {
        // State 2 refreshes the background and logos. State 0 lets the content reload and, on the
        // smart layer, logs exposure of the visible smart cells. Every state is forwarded to the
        // content view.
        if (state == 2) {
            refreshBg();
            refreshLogo();
        }

        if (state == 0) {
            notifyPageConnected();
            if(index==0){
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
            }
        }
        contentSwitchView.onMultiFloorScroll(state, index);
    }

    private void showFunctionMenu() {
        if (modeSwitch != null) {
            // The current mode is synced first. The second argument tells the menu whether the
            // smart layer is showing.
            getFunMenu().setCurrentMode(modeSwitch.getCurrentMode());
        }
        getFunMenu().show(true, multiFloorView.getScrollIndex() == 0);
    }

    private void hideFunMenu() {
        getFunMenu().hide(true);
    }

    @Override
    public void notifyCouldShow() {
        // With no tabs yet it attempts the first load; otherwise it asks the presenter for an
        // update. The function menu is requested while it is still missing.
        if (mTabAdapter == null || mTabAdapter.getItemCount() == 0) {
            firstInitAllDate();
        } else {
            doRealUpdate();
        }
        if (mFunItems == null) {
            getFunMenuData();
        }
    }

    private void doRealUpdate() {
        if (recommendPoolPresenter != null) {
            // After the update request the function menu is queried again, unless it is open.
            recommendPoolPresenter.doRealUpdate(this);
            getFunMenuData();
        }
    }

    /**
     * Back moves up one layer. An open menu closes first. From content (2) focus goes to the tabs.
     * On the tabs (1), a focused tab goes to the smart floor, otherwise focus returns to the
     * strip. On layer 0 back is reported as unhandled, so the caller acts.
     */
    @Override
    public boolean onBackKeyDown() {
        boolean handled = true;
        delayToRefresh();
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
        } else if (multiFloorView.getScrollIndex() == 2) {
            requestTabFocus();
        } else if (multiFloorView.getScrollIndex() == 1) {
            if (mTabHolder.getFocusedChild() != null) {
                focusToSmartFloor();
            } else {
                requestTabFocus();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Follows the same steps as back but does not restart the refresh timer. A detached fragment
     * reports the key as handled without doing anything.
     */
    @Override
    public boolean goHome() {
        boolean handled = true;
        if (getActivity() == null || !isAdded()) {
            return handled;
        }
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
        } else if (multiFloorView.getScrollIndex() == 2) {
            requestTabFocus();
        } else if (multiFloorView.getScrollIndex() == 1) {
            if (mTabHolder.getFocusedChild() != null) {
                focusToSmartFloor();
            } else {
                requestTabFocus();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void playProgram(SmartPlayItemBean playItemBean, int action) {
        LogUtils.debug(TAG, "playProgram = " + playItemBean
                + " hasSmartFloors = " + hasSmartFloors());
        // Plays only when the smart floor has cells and the player presenter exists. On layer 0
        // the tip shows the program's name when the bean carries a program, and the stored title
        // otherwise. A null bean is still passed to play.
        if (hasSmartFloors() && mPresenter != null) {
            if (playItemBean != null) {
                Program program = playItemBean.program;
                if (multiFloorView.getScrollIndex() == 0) {

                    if (program != null) {
                        mTipController.startTipShow(playItemBean.channelName, program.getName());
                    } else {
                        mTipController.startTipShow(playItemBean.channelName, playItemBean.programTitle);
                    }
                }
            }
            mPresenter.play(playItemBean, false, false, action);
        }
    }

    private void initSmartAndTab() {
        // Asks the presenter for the smart floor and every tab at once.
        recommendPoolPresenter.querySmartFloorAndAllTabs(this, false);
    }

    private void updateLowEndDeviceConfig() {
        if (mPresenter != null) {
            mPresenter.updateLowEndDeviceConfig();
        }
    }

    /**
     * Acts only when a smart cell gains focus. If focus moved from another cell, that cell's
     * channel index is advanced. The new cell is then recorded, and the method decides whether its
     * channel must start.
     */
    private void triggerSmartItemFocus(View smartFocusView, boolean hasFocus) {
        LogUtils.debug(TAG, "triggerSmartItemFocus smart = " + smartFocusView + " hasFocus = " + hasFocus);
        if (smartFocusView instanceof TypeChangeCellViewGroup) {
            TypeChangeCellViewGroup typeChangeCellViewGroup = (TypeChangeCellViewGroup) smartFocusView;
            if (hasFocus) {
                boolean isVideoPause = mPresenter != null && !mPresenter.isPlayerStartPlay();
                if (channelView != null && channelView != typeChangeCellViewGroup) {
                    recommendPoolPresenter.increaseChannelIndex(channelView);
                }
                channelView = typeChangeCellViewGroup;
                String channelCode = typeChangeCellViewGroup.getChannelCode();
                LogUtils.debug(TAG, "onAiRecmdFocusChange: channelCode = " + channelCode);
                boolean isSame = false;
                if (mPresenter != null) {
                    SmartPlayItemBean mPlayChannel = mPresenter.getCrtPlayItemBean();
                    if (mPlayChannel != null) {
                        // For a live cell, it is the same when the player plays a live channel
                        // with this code. For other cells, the code must match and, if the
                        // presenter has a current recommend item, the player must be non-live and
                        // play that same program.
                        if (typeChangeCellViewGroup.isLive()) {
                            isSame = mPlayChannel.isLiveChannel() && (channelCode != null && channelCode.equals(mPlayChannel.channelCode));
                        } else {
                            isSame = channelCode != null && channelCode.equals(mPlayChannel.channelCode);
                            if (isSame) {
                                SmartPlayItemBean mRecommendPlayChannel = recommendPoolPresenter.getCurrentPlayChannelItem();
                                if (mRecommendPlayChannel != null) {
                                    LogUtils.debug(TAG, "onAiRecmdFocusChange: play = " + mPlayChannel.program + " recommend = " + mRecommendPlayChannel.program);
                                    isSame = !mPlayChannel.isLiveChannel() && (mPlayChannel.program != null
                                            && mPlayChannel.program.equals(mRecommendPlayChannel.program));
                                }
                            }
                        }
                    }
                }
                LogUtils.debug(TAG, "onAiRecmdFocusChange: isSame = " + isSame + " isVideoPause = " + isVideoPause);
                // It switches when the player is stopped, or when the content differs and the code
                // is non-null. For example, with live channel A playing, focus on live cell A
                // keeps A, while focus on cell B switches to B.
                if (isVideoPause || (!isSame && channelCode != null)) {
                    playChannel(channelCode);
                }
            }
        }
    }

    private void playChannel(String channelCode) {
        recommendPoolPresenter.switchToChannel(channelCode, this);
    }

    private void gotoHierarchy() {
        if (mPresenter != null) {
            // Passes 1 and 2 to switchFragmts; goLive below passes 1 and 3.
            mPresenter.switchFragmts(1, 2);
        }
    }

    private void goLive() {
        if (mPresenter != null) {
            mPresenter.switchFragmts(1, 3);
        }
    }

    void setViewStatusBySmartExisted(boolean smartExisted) {
        LogUtils.debug(TAG, "setViewStatusBySmartExisted smart existed = " + smartExisted);
        // The one-time up-arrow tip is shown only when the function menu has items.
        if (mFunMenu != null && mFunMenu.hasMenuItems()) {
            showTopHintMessage(smartExisted);
        }
        // With a smart floor, layer 0 becomes reachable and its message view shows. Without one,
        // layer 0 closes, the tab message view shows, the background is cleared and channelView is
        // dropped, so no removed cell is used for the next channel.
        if (smartExisted) {
            multiFloorView.setFirstFloorCouldOpen(true);
            mSmartFloorMessageView.setVisibility(View.VISIBLE);
            mNormalFloorMessageView.setVisibility(View.GONE);
            if (multiFloorView.getScrollIndex() == 0) {
                multiFloorView.setBackgroundResource(R.drawable.tab_bottom_bg);
            }
        } else {
            multiFloorView.setFirstFloorCouldOpen(false);
            mSmartFloorMessageView.setVisibility(View.GONE);
            mNormalFloorMessageView.setVisibility(View.VISIBLE);
            multiFloorView.setBackgroundDrawable(null);
            channelView = null;
        }
    }

    @Override
    public boolean couldBindSmartFloorAndFirstTab(SmartFloorAndTabBean cacheSmartFloorAndTab) {
        // Returns true only when the fragment is visible, no key came within REFRESH_DATA_DELAY
        // and the new tabs are non-empty. In addition, focus must be on a smart cell on layer 0,
        // or on a tab when the new data drops the smart floor or there was none before. Focus in
        // the content gives false. For example, a key 3 s ago gives false, while 6 s ago passes
        // the time check.
        boolean couldBindSmartFloorAndFirstTab = false;
        if (cacheSmartFloorAndTab == null) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab new data is null");
        } else if (!isVisible()) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab fragment is not visible");
        } else if (System.currentTimeMillis() - lastKeyEventTime <= REFRESH_DATA_DELAY) {
            LogUtils.debug(TAG, "couldBindSmartFloorAndFirstTab user is using " + lastKeyEventTime);
        } else {
            List<NavPageFlow> cachePageTabs = cacheSmartFloorAndTab.getTabs();
            Floor cacheSmartFloor = cacheSmartFloorAndTab.getSmartFloor();
            if (cachePageTabs == null || cachePageTabs.isEmpty()) {
                LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab new tabs is empty");
            } else {
                if (multiFloorView.isFirstFloorCouldOpen()
                        && multiFloorView.getScrollIndex() == 0
                        && mSmartFloorView.getFocusedChild() != null) {
                    LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on smart channel");
                    couldBindSmartFloorAndFirstTab = true;
                } else if (multiFloorView.getScrollIndex() == 1
                        && mTabHolder.getFocusedChild() != null) {
                    if (multiFloorView.isFirstFloorCouldOpen()) {
                        if (cacheSmartFloor == null
                                || cacheSmartFloor.getRecmds() == null
                                || cacheSmartFloor.getRecmds().isEmpty()) {
                            LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on tab and smart channel will remove");
                            couldBindSmartFloorAndFirstTab = true;
                        }
                    } else {
                        LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab focus on tab and had no smart channel");
                        couldBindSmartFloorAndFirstTab = true;
                    }
                }
            }
        }
        LogUtils.debug(TAG, "refreshData tryBindSmartFloorAndFirstTab couldBindSmartFloorAndFirstTab = " + couldBindSmartFloorAndFirstTab);
        return couldBindSmartFloorAndFirstTab;
    }

    @Override
    public void tryBindSmartFloorAndFirstTab(SmartFloorAndTabBean cacheSmartFloorAndTab) {
        // Stays true unless the tab-layer branch finds the tab content unchanged.
        boolean isTabHasSomeChange = true;
        if (!isVisible()) {
            LogUtils.debug(TAG, "tryBindSmartFloorAndFirstTab fragment is not visible");
        } else {
            SmartFloorAndTabBean smartFloorAndTabBean = getCurrentUiData();
            // Cached data equal to the current snapshot from getCurrentUiData is skipped entirely.
            if (cacheSmartFloorAndTab != null && smartFloorAndTabBean != null &&
                    cacheSmartFloorAndTab.content().equals(smartFloorAndTabBean.content())) {
                LogUtils.debug(TAG, "refreshData tryBindSmartFloorAndFirstTab is the same date");
            } else {
                final List<NavPageFlow> cachePageTabs = cacheSmartFloorAndTab.getTabs();

                if (cachePageTabs == null || cachePageTabs.isEmpty()) {
                    LogUtils.error(TAG, "refreshData tryBindSmartFloorAndFirstTab tabs is empty");
                } else {
                    final Floor cacheSmartFloor = cacheSmartFloorAndTab.getSmartFloor();
                    Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: tabs = " + cachePageTabs);
                    // With focus on a smart cell, the bind order keeps focus in place. A new smart
                    // floor binds first and the tabs bind after its next layout. When the new data
                    // has no smart floor, focus moves to the tabs first, the tabs rebind and are
                    // focused again after layout, then the floor is removed and the preview stops.
                    if (multiFloorView.isFirstFloorCouldOpen()
                            && multiFloorView.getScrollIndex() == 0
                            && mSmartFloorView.getFocusedChild() != null) {
                        Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: has smartFloor");
                        if (cacheSmartFloor != null
                                && cacheSmartFloor.getRecmds() != null
                                && !cacheSmartFloor.getRecmds().isEmpty()) {
                            Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has smartFloor");
                            bindSmartFloorToView(cacheSmartFloor);
                            mSmartFloorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    bindTabData(cachePageTabs);
                                    mSmartFloorView.removeOnLayoutChangeListener(this);
                                }
                            });
                        } else {
                            Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has no smartFloor");
                            requestTabFocus();
                            bindTabData(cachePageTabs);
                            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    requestTabFocus();
                                    mTabHolder.removeOnLayoutChangeListener(this);
                                }
                            });

                            bindSmartFloorToView(cacheSmartFloor);
                            if (mPresenter != null) {
                                mPresenter.stopPlayer();
                            }
                        }
                    } else if (multiFloorView.getScrollIndex() == 1
                            && mTabHolder.getFocusedChild() != null) {
                        // If either snapshot is missing, the tabs count as unchanged.
                        if (smartFloorAndTabBean == null || cacheSmartFloorAndTab == null ||
                                smartFloorAndTabBean.tabContent().equals(cacheSmartFloorAndTab.tabContent())) {
                            isTabHasSomeChange = false;
                        }
                        LogUtils.debug(TAG, "tryBindSmartFloorAndFirstTab tab focus isTabHasSomeChange = " + isTabHasSomeChange);
                        // On the tab layer without a smart floor, changed tabs rebind and are
                        // refocused after layout. A new smart floor, if any, binds without moving
                        // focus.
                        if (!multiFloorView.isFirstFloorCouldOpen()) {
                            if (isTabHasSomeChange) {
                                bindTabData(cachePageTabs);
                                mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        requestTabFocus();
                                        mTabHolder.removeOnLayoutChangeListener(this);
                                    }
                                });
                            }

                            if (cacheSmartFloor != null
                                    && cacheSmartFloor.getRecmds() != null
                                    && !cacheSmartFloor.getRecmds().isEmpty()) {
                                Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has smartFloor");
                                bindSmartFloorToView(cacheSmartFloor);
                            }
                        } else if (cacheSmartFloor == null
                                || cacheSmartFloor.getRecmds() == null
                                || cacheSmartFloor.getRecmds().isEmpty()) {
                            Log.d(TAG, "refreshData tryBindSmartFloorAndFirstTab: new data has no smartFloor");
                            if (isTabHasSomeChange) {
                                bindTabData(cachePageTabs);
                                mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        requestTabFocus();
                                        mTabHolder.removeOnLayoutChangeListener(this);
                                    }
                                });
                            }
                            bindSmartFloorToView(cacheSmartFloor);
                            if (mPresenter != null) {
                                mPresenter.stopPlayer();
                            }
                        }
                    }
                    // After any rebind the current layer is reported to the content view as state
                    // 0.
                    int multiFloorIndex = multiFloorView.getScrollIndex();
                    contentSwitchView.onMultiFloorScroll(0, multiFloorIndex);
                }
            }
        }
    }

    private void bindTabData(List<NavPageFlow> pageTabs) {
        LogUtils.debug(TAG, "set tab bindTabData");
        // The adapter and the content view receive the same list. The no-floor flags are keyed by
        // tab code, so they are cleared with every new list.
        mTabAdapter.setTabs(pageTabs);
        mTabAdapter.notifyDataSetChanged();
        contentSwitchView.initAllTabs(pageTabs);
        mNoFloorStutus.clear();
    }


    @Override
    public void bindSmartFloorAndFirstTab(final Floor smartFloor, final List<NavPageFlow> tabs) {

        LogUtils.debug("Market:RecommendPoolFragment", "[bindSmartFloorAndFirstTab]");

        // Empty tabs open the error dialog, whose buttons retry the load.
        if (tabs == null || tabs.isEmpty()) {
            showErrorDialog(null);
            return;
        }
        Log.d(TAG, "bindSmartFloorAndFirstTab: tabs = " + tabs);

        bindTabData(tabs);
        // With a smart floor, the floor is focused after its layout, and the strip moves to
        // mTabCode's tab (0 if unknown) without taking focus. Without one, layer 0 closes and that
        // tab takes focus after layout.
        if (smartFloor != null) {
            Log.d(TAG, "bindSmartFloorAndFirstTab: smartFloor = " + smartFloor);
            bindSmartFloorToView(smartFloor);
            mSmartFloorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mSmartFloorView.requestFocus();
                    mSmartFloorView.removeOnLayoutChangeListener(this);
                }
            });
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int toTabIndex = getTabIndexByTabCode(mTabCode, tabs);
                    LogUtils.debug(TAG, "set tab bindTabData toTabIndex = " + toTabIndex);
                    mTabHolder.smoothScrollToPosition(toTabIndex);
                    switchTab(toTabIndex, false);
                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            setViewStatusBySmartExisted(false);
            mTabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int toTabIndex = getTabIndexByTabCode(mTabCode, tabs);
                    LogUtils.debug(TAG, "set tab bindTabData toTabIndex = " + toTabIndex);
                    mTabHolder.smoothScrollToPosition(toTabIndex);
                    switchTab(toTabIndex, false);
                    requestTabFocus();
                    mTabHolder.removeOnLayoutChangeListener(this);
                }
            });
        }
        // The current layer is reported as state 0, and marketing messages are scheduled once
        // binding is done.
        int multiFloorIndex = multiFloorView.getScrollIndex();
        contentSwitchView.onMultiFloorScroll(0, multiFloorIndex);
        loadMarketingData();
    }

    private void bindSmartFloorToView(Floor smartFloor) {
        LogUtils.debug(TAG, "bindSmartFloorToView " + smartFloor);
        // A null floor or an empty recommendation list closes layer 0.
        boolean hasSmartFloor = smartFloor != null
                && smartFloor.getRecmds() != null
                && !smartFloor.getRecmds().isEmpty();
        setViewStatusBySmartExisted(hasSmartFloor);
        String rowScaling = smartFloor != null ? smartFloor.getRowScaling() : null;
        // The integer products are truncated before being stored as floats.
        float floorWidth = mScreenWidth * 1720 / 1920;
        float space = mScreenWidth * 30 / 1920;
        // The item width is a sixth of the floor width minus the spacing. At 1920 px this is 1720
        // / 6 - 30 = 256.67, so rowScaling "16:9" sets the height to 9 * 256.67 / 16 = 144.
        float itemWidth = floorWidth / 6 - space;
        int height;
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] rowScales = rowScaling.split(":");
            // A value without ':' leaves the current height unchanged.
            if (rowScales.length > 1) {
                // parseInt throws NumberFormatException when either part is not a number.
                int width = Integer.parseInt(rowScales[0]);
                height = Integer.parseInt(rowScales[1]);
                mSmartFloorView.getLayoutParams().height = (int) ((float) (height * itemWidth) / (float) width);
                LogUtils.debug(TAG, "bindSmartFloorToView smart floor view height = " + mSmartFloorView.getLayoutParams().height);
            }
        }
        // A null floor gets an empty title and is still passed to the view.
        String title = smartFloor != null ? smartFloor.getTitle() : "";
        mSmartTitleText.setText(title);
        mSmartFloorView.bindFloorBean(smartFloor);
        // Exposure of the visible smart cells is logged as soon as the floor is bound.
        ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
        LogUtils.debug(TAG, "bindSmartFloorToView finished smartTitle = " + title);
    }


    private void loadMarketingData() {
        LogUtils.debug("Market:RecommendPoolFragment", "@ RecommendPoolFragment::loadMarketingData");

        // Message 1 is delivered after MARKETING_MSG_DELAY_TIME (5 s). Nothing is sent when the
        // activity does not implement the marketing interface.
        final Message msg = Message.obtain();
        msg.what = 1;

        final Activity activity = getActivity();
        if (activity instanceof MarketingHandler.MarketingInterface) {
            final MarketingHandler handler =
                    new MarketingHandler((MarketingHandler.MarketingInterface) getActivity());

            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendMessageDelayed(msg, MARKETING_MSG_DELAY_TIME);
        }
    }

    private void switchTab(int tabIndex) {
        switchTab(tabIndex, false);
    }

    /**
     * The content always switches. The background changes only when the index differs from
     * mTabIndex, or when the pending load for this index has a different picture. Backgrounds load
     * 200 ms later through DelayLoadBg, and onPageIndexChanged cancels loads for other tabs, so
     * quick tab moves load only the last one.
     */
    private void switchTab(int tabIndex, boolean forceUpdate) {

        LogUtils.debug(TAG, "set tab switchTab this.tabIndex = " + mTabIndex + " to " + tabIndex);
        contentSwitchView.switchToTab(tabIndex);

        NavPageFlow tab = mTabAdapter.getItemAtPosition(tabIndex);
        if (mTabIndex != tabIndex) {
            mTabIndex = tabIndex;
            if (tab != null && !TextUtils.isEmpty(tab.getBgPic())) {
                delayToLoadBg(tab.getBgPic(), tab.getCode(), tabIndex);
            } else {
                // Without a picture the background is cleared, but only if this tab is the current
                // one.
                setBgDrawable(tab != null ? tab.getCode() : null, null);
                LogUtils.debug(TAG, "clearBg");
            }
        } else {
            DelayLoadBg loadingBg = mDelayLoadTabBgs.get(tabIndex);
            // For the same index, the background reloads only when the pending picture differs
            // from the tab's picture.
            if (tab != null && loadingBg != null && !loadingBg.bg.equals(tab.getBgPic())) {
                delayToLoadBg(tab.getBgPic(), tab.getCode(), tabIndex);
            }
        }
    }

    private void delayToLoadBg(String bgPic, String code, int tabIndex) {
        DelayLoadBg delayLoadTabBg = new DelayLoadBg(bgPic, code);
        // Keyed by tab index, so onPageIndexChanged can cancel every other tab's pending load.
        mDelayLoadTabBgs.put(tabIndex, delayLoadTabBg);
        multiFloorView.postDelayed(delayLoadTabBg, 200);
    }

    private void setBackgroundImageView(String backgroundImageUrl, String tabCode) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = "
                + backgroundImageUrl);

        if (mRecommendBgView != null) {
            // The target is sized to the screen and carries the tab code, so a result for a tab
            // that is no longer current is dropped in setBgDrawable.
            if (!TextUtils.isEmpty(backgroundImageUrl)) {
                mRecommendBgView.refreshBg(backgroundImageUrl, new BgTarget(this,
                        DisplayUtils.getScreenWidth(getActivity()),
                        DisplayUtils.getScreenHeight(getActivity()),
                        tabCode));
            } else {
                setBgDrawable(tabCode, null);
                LogUtils.debug(TAG, "clearBg");
            }
        }
    }

    private void checkShowNoFloorTip() {
        String nowTab = contentSwitchView.getCurrentTabCode();
        Boolean visible = mNoFloorStutus.get(nowTab);
        // The tip shows only off the smart layer and when the current tab's flag is true. A tab
        // without a flag counts as false.
        mNoFloorTipView.setVisibility(multiFloorView.getScrollIndex() > 0 && visible != null && visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setNoFloorTip(String code, boolean visible) {
        // A null code is ignored.
        if (code != null) {
            mNoFloorStutus.put(code, visible);
        }
    }

    private boolean isCurrentTab(String tab) {
        return tab != null && tab.equals(contentSwitchView.getCurrentTabCode());
    }

    private void setBgDrawable(String tab, Drawable bgDrawable) {
        // Results for any tab other than the current one are ignored, which stops a late load from
        // painting over a newer tab's background.
        if (isCurrentTab(tab)) {
            if (mRecommendBgView != null) {
                mRecommendBgView.setImageDrawable(bgDrawable);
            }
            refreshBg();

        }
    }

    private int getTabIndexByTabCode(String tabCode, List<NavPageFlow> tabs) {
        // Returns the position of the first tab whose code matches, or 0 for an empty, null or
        // unknown code. indexOf compares with equals, so the earliest of several equal tabs wins.
        int tabIndex = 0;
        if (!TextUtils.isEmpty(tabCode)) {
            for (NavPageFlow tab : tabs) {
                if (tabCode.equals(tab.getCode())) {
                    tabIndex = tabs.indexOf(tab);
                    break;
                }
            }
        }
        return tabIndex;
    }

    private void requestTabFocus() {
        LogUtils.debug(TAG, "requestTabFocus " + mTabHolder.getFocusedChild());
        // Does nothing when a tab already has focus, so focus stays on the current tab.
        if (mTabHolder.getFocusedChild() == null) {
            mTabHolder.requestFocus();
        }
    }

    @Override
    public void bindMessages(List<String> messages) {
        // The same list goes to both message views; only one of them is visible.
        LogUtils.debug(TAG, "bindMessages messages = " + messages.size());
        if (mSmartFloorMessageView != null) {
            mSmartFloorMessageView.setMessage(messages);
        }
        if (mNormalFloorMessageView != null) {
            mNormalFloorMessageView.setMessage(messages);
        }
    }

    @Override
    public void showErrorDialog(Throwable throwable) {
        LogUtils.debug(TAG, "showErrorDialog");
        // Both buttons retry the load and dismiss the dialog. The confirm button first starts a
        // diagnosis log upload with the mapped error code.
        final SweetAlertDialog.OnSweetClickListener cancelListener =
                new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        initSmartAndTab();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };

        SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(getActivity(), ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), errMap.MappingCode);
                initSmartAndTab();
                sweetAlertDialog.dismissWithAnimation();
            }
        };

        DialogUtils.getInstance().showErrorDlg(getActivity(), ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, confirmListener, cancelListener);
    }

    @Override
    public SmartFloorAndTabBean getCurrentUiData() {

        // Builds a snapshot from the adapter's tabs and the smart floor's bean.
        // tryBindSmartFloorAndFirstTab compares its content with the cached data to skip identical
        // rebinds.
        SmartFloorAndTabBean smartFloorAndTabBean = new SmartFloorAndTabBean();
        if (mTabAdapter != null) {
            List<NavPageFlow> tabs = mTabAdapter.getAllTabs();
            smartFloorAndTabBean.setTabs(tabs);
        }

        if (mSmartFloorView != null) {
            smartFloorAndTabBean.setSmartFloor(mSmartFloorView.getFloorBean());
        }
        return smartFloorAndTabBean;
    }

    @Override
    public boolean triggerNormalFloorUpdate() {
        boolean isUpdate = false;
        // Content updates only when the user is not inside it, that is on layer 0 or with a tab
        // focused. The result tells the caller whether it ran.
        if (multiFloorView.getScrollIndex() == 0
                || mTabHolder.getFocusedChild() != null) {
            isUpdate = true;
            contentSwitchView.triggerNormalFloorUpdate();
        }
        return isUpdate;
    }

    @Override
    public void jumpToSmartPlay(String uri, String programCode) {
        LogUtils.debug(TAG, "[jumpToSmartPlay] uri is " + uri + "  programCode " + programCode);
        Intent intent = new Intent();
        // The program code travels as an extra alongside the URI.
        intent.putExtra("programCode", programCode);

        recommendViewJumpUtil.startActivitySafelyByUri(uri, intent, true);
    }

    /**
     * Delays are in milliseconds: marketing 5 s, hiding the top tip 15 s, and refresh 5 s after
     * the last key. Message codes 1 and 2 identify tipHandler's two tasks.
     */
    private static final int MARKETING_MSG_DELAY_TIME = 5000;
    private static final int MSG_REFRESH_TOP_TIP = 1;
    private static final int MSG_REFRESH_DATA = 2;
    private static final int HIDE_TOP_TIP_DELAY = 15 * 1000;
    private static final int REFRESH_DATA_DELAY = 5 * 1000;
    private final TipHandler tipHandler = new TipHandler(this);
    /**
     * Allows the up-arrow tip only once per fragment instance.
     */
    private boolean showTopTipFirstTime = true;

    @Override
    public void onPageIndexChanged(int index) {
        // Cancels pending background loads for every tab except the new one.
        for (int i = 0; i < mDelayLoadTabBgs.size(); i++) {
            if (index != mDelayLoadTabBgs.keyAt(i)) {
                Runnable runnable = mDelayLoadTabBgs.valueAt(i);
                multiFloorView.removeCallbacks(runnable);
            }
        }
        mTabHolder.smoothScrollToPosition(index);
        checkShowNoFloorTip();

        // The tab view whose tag is this same object (identity, not equals) becomes selected. A
        // tab that is not laid out matches no child, and the selection then stays as it was.
        NavPageFlow tab = mTabAdapter.getItemAtPosition(index);
        for (int childIndex = 0; childIndex < mTabHolder.getChildCount(); childIndex++) {
            View childView = mTabHolder.getChildAt(childIndex);
            if (childView.getTag() instanceof NavPageFlow
                    && tab == childView.getTag()) {
                mTabAdapter.setSelectedTab(childView);
                break;
            }
        }
        refreshLogo();
    }


    /**
     * Null means no items have arrived yet, which makes show and notifyCouldShow query again. An
     * empty list counts as received.
     */
    private List<ShortcutItem> mFunItems;

    @Override
    public void bindFunMenu(List<ShortcutItem> items) {
        LogUtils.debug(TAG, "bindFunMenu");

        // Kept so initFunMenu can apply it if the menu is configured later.
        mFunItems = items;

        if (getFunMenu() != null) {
            getFunMenu().setFunItems(mFunItems);
        }
    }


    private boolean isGuideFinished() {
        // False while modeSwitch is unset.
        return modeSwitch != null && modeSwitch.isGuideFinished();
    }

    @Override
    public void clearGuideCache() {
        mGuideVideoManager.clearCachedAuthUrls();
    }

    /**
     * Holds the fragment through a weak reference, so pending messages do not keep it alive; a
     * message for a collected fragment is dropped. It uses the looper of the thread that
     * constructs the fragment.
     */
    private static class TipHandler extends Handler {

        final WeakReference<RecommendPoolFragment> recommendPoolFragmentWeakReference;

        TipHandler(RecommendPoolFragment recommendPoolFragment) {
            recommendPoolFragmentWeakReference = new WeakReference<>(recommendPoolFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_TOP_TIP:
                    if (recommendPoolFragmentWeakReference != null) {
                        RecommendPoolFragment recommendPoolFragment = recommendPoolFragmentWeakReference.get();
                        if (recommendPoolFragment != null) {
                            recommendPoolFragment.hideTopTip();
                        }
                    }
                    break;
                case MSG_REFRESH_DATA:
                    RecommendPoolFragment recommendPoolFragment = recommendPoolFragmentWeakReference.get();
                    if (recommendPoolFragment != null) {
                        recommendPoolFragment.tryRefresh();
                    }
                    break;
                default:
            }
        }
    }

    private void showTopHintMessage(boolean smartExisted) {

        // Shows the tip on the smart floor when one exists and on the tab strip otherwise, then
        // hides both after HIDE_TOP_TIP_DELAY.
        if (showTopTipFirstTime) {

            if (smartExisted) {
                mTopTip.setVisibility(View.VISIBLE);
                mTabTopTip.setVisibility(View.INVISIBLE);
            } else {
                mTabTopTip.setVisibility(View.VISIBLE);
                mTopTip.setVisibility(View.INVISIBLE);
            }

            tipHandler.removeMessages(MSG_REFRESH_TOP_TIP);
            tipHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOP_TIP, HIDE_TOP_TIP_DELAY);

            showTopTipFirstTime = false;
        }
    }

    private FunMenu mFunMenu;

    private FunMenu getFunMenu() {
        return mFunMenu;
    }

    private void hideTopTip() {
        mTopTip.setVisibility(View.INVISIBLE);
        mTabTopTip.setVisibility(View.INVISIBLE);
    }

    private void refreshBg() {
        // The tab background shows only off the smart layer and after a picture has been loaded
        // into it.
        onClassifyBgShow(isAllShow() && mRecommendBgView != null
                && mRecommendBgView.getDrawable() != null);
    }

    /**
     * Uses mLogoParent, which setupLogos creates during initView.
     */
    private void refreshLogo() {
        // Debounce: re-evaluate logo visibility shortly after the latest change
        mLogoParent.removeCallbacks(mDelayRefreshLogo);
        mLogoParent.postDelayed(mDelayRefreshLogo, 500);
    }

    private void onClassifyBgShow(boolean show) {
        LogUtils.debug(TAG, "onClassifyBgShow show = " + show);
        if (mRecommendBgView != null) {
            mRecommendBgView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        // The first-line image is always the opposite of the background. While visible, it sits at
        // 0 off the smart layer and at 636/1080 of the window height on it.
        firstLineImageView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (firstLineImageView.getVisibility() == View.VISIBLE) {
            int screenHeight = DisplayUtils.getWindowHeight(getActivity());
            firstLineImageView.setTranslationY(isAllShow() ? 0 : (int) ((float) (screenHeight * 636) / 1080));
        }
        // Each background change then stops or resumes the preview to match.
        interactPlayWithBg();
    }

    private boolean allowPlayWithBg() {
        // Playback is allowed when there is no background view or it is not visible.
        return mRecommendBgView == null || mRecommendBgView.getVisibility() != View.VISIBLE;
    }

    private void interactPlayWithBg() {
        // With a loaded background visible, the preview stops if there is no smart floor or the
        // page is off the smart layer. In every other case the preview tries to resume with the
        // window-focus check.
        if (mRecommendBgView.getVisibility() == View.VISIBLE
                && mRecommendBgView.getDrawable() != null) {
            if (!hasSmartFloors() || isAllShow()) {
                if (mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }
        } else {
            resumePlayer(true);
        }
    }

    @Override
    public void onRightLogoReady() {
        // A right logo that becomes ready can change the status-bar margin, so the logos are
        // evaluated again.
        refreshLogo();
    }

    @Override
    public boolean logoShouldShow(int top) {
        // Any value other than 0 or 1 gives false.
        boolean needShow = false;
        switch (top) {
            case 0:
                // top logo: shown on the tab layer
                needShow = multiFloorView.getScrollIndex() == 1;
                break;
            case 1:
                // bottom logo: shown when the content is scrolled to the bottom
                needShow = multiFloorView.getScrollIndex() > 1 && contentSwitchView.scrollToBottom();
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "logo show " + top + "," + needShow);
        return needShow;
    }

    @Override
    public void onLogoChanged(List<Logo> logos) {
        LogUtils.debug(TAG, "onLogoChanged mtabindex=" + mTabIndex + ",mtabcode=" + mTabCode);
        // Logos update unless compareLogoSame returns true. On the first tab, or while a target
        // tab code is set, they always update.
        boolean isRefresh = mLogoParent.compareLogoSame(logos);
        if (!isRefresh || mTabIndex == 0 || mTabCode != null) {
            updateLogos(logos);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the fragment weakly, so a slow image load does not keep it alive. A failed load shows
     * the default background for the same tab.
     */
    private static class BgTarget extends SimpleTarget<Drawable> {

        private WeakReference<RecommendPoolFragment> mTargetView;
        private String mTab;

        public BgTarget(RecommendPoolFragment target, int width, int height, String tab) {
            super(width, height);
            mTargetView = new WeakReference<>(target);
            mTab = tab;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (mTargetView != null && mTargetView.get() != null) {
                mTargetView.get().setBgDrawable(mTab, resource);
            }
        }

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
     * Returns the view that should keep focus, or null to let normal focus search proceed. LEFT or
     * RIGHT past either end shakes the focused tab and keeps focus. A neighbour outside the
     * visible range keeps focus and scrolls to the focused tab. DOWN hands focus to the content
     * and returns null.
     */
    private final class TabFocusInterceptor implements TabBlockLayoutManager.TabBlockFocusInterceptor {
        @Override
        public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View focusView = null;
            LogUtils.error(TAG, "onInterceptFocusSearch " + focused.getLayoutParams()
                    + " direction = " + direction);
            // A negative position skips all handling, and null is returned.
            int fromPos = layoutManager.getPosition(focused);
            int toPos = fromPos;
            if (fromPos >= 0) {
                int count = layoutManager.getItemCount();
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                switch (direction) {
                    case View.FOCUS_LEFT: {
                        toPos = toPos - 1;
                        // For example, with 8 tabs and focus on 0, LEFT gives -1 and shakes. With
                        // focus on 3 and tabs 1 to 3 visible, RIGHT gives 4, so focus stays and
                        // the strip scrolls.
                        if (toPos < 0 || toPos >= count) {
                            focusView = focused;
                            ShakeFocusUtil.shakeFocus(focusView, KeyEvent.KEYCODE_DPAD_LEFT);
                        } else if (toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            focusView = focused;
                            layoutManager.scrollToPosition(fromPos);
                        }
                    }
                    break;
                    case View.FOCUS_RIGHT: {
                        toPos = toPos + 1;
                        if (toPos < 0 || toPos >= count) {
                            focusView = focused;
                            ShakeFocusUtil.shakeFocus(focusView, KeyEvent.KEYCODE_DPAD_RIGHT);
                        } else if (toPos > lastVisibleItemPos || toPos < firstVisibleItemPos) {
                            focusView = focused;
                            layoutManager.scrollToPosition(fromPos);
                        }
                    }
                    break;
                    case View.FOCUS_DOWN: {
                        contentSwitchView.requestFocus();
                    }
                    break;
                    default:
                }
            }

            return focusView;
        }
    }

    public void setModeSwitch(ModeSwitcher modeSwitch) {
        // Has to be set before data loads, because isGuideFinished reads it.
        this.modeSwitch = modeSwitch;
    }

    public void setMenuModeSwitchData(List<ShortcutItem> modeSwitchItems) {
        // The tip text mentions modes only when there are mode items. It writes to mTopTip, so the
        // view must already exist.
        if (modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
            mTopTip.setText(R.string.recommend_up_arrow_and_mode_tips);
            mTabTopTip.setText(R.string.recommend_up_arrow_and_mode_tips);
        } else {
            mTopTip.setText(R.string.recommend_up_arrow_tips);
            mTabTopTip.setText(R.string.recommend_up_arrow_tips);
        }
        if (mFunMenu != null && modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitchItems, modeSwitch.getCurrentMode());
        }
    }


    /**
     * Captures the picture and tab code when scheduled. If another tab has become current by the
     * time it runs, setBgDrawable drops its result.
     */
    class DelayLoadBg implements Runnable {
        private String bg;
        private String code;

        @Override
        public void run() {
            setBackgroundImageView(bg, code);
        }

        public DelayLoadBg(String bgPic, String code) {
            this.bg = bgPic;
            this.code = code;
        }
    }

    /**
     * Pending background loads by tab index, with an initial capacity of 20.
     */
    private SparseArray<DelayLoadBg> mDelayLoadTabBgs = new SparseArray<>(20);
    /**
     * Logs per-tab timing. onTabBeginSwitch records a start time, each later stage logs the time
     * since the previous stage and resets the mark, and the end of binding removes the entry. For
     * example, begin at 1000, request begin at 1100 logs cost=100, and request end at 1400 logs
     * cost=300.
     */
    private ExeProcessListener mTabProcessListener = new ExeProcessListener() {

        private void print(String title, String code) {
            // A stage with no recorded time measures from 0.
            long last = mProcessStartTime.get(code) != null ? mProcessStartTime.get(code) : 0L;
            long now = System.currentTimeMillis();
            mProcessStartTime.put(code, now);
            LogUtils.debug(TAG, title + (now - last));
        }

        @Override
        public void onTabBeginSwitch(String tabCode, int hashCode) {
            mProcessStartTime.put(tabCode, System.currentTimeMillis());
        }

        @Override
        public void onTabRequestFloorBegin(String tabCode, int hashCode) {
            print("[TabProcess Request " + tabCode + " Begin]" + hashCode + " cost=",
                    tabCode);
        }

        @Override
        public void onTabRequestFloorEnd(String tabCode, int hashCode) {
            print("[TabProcess Request " + tabCode + " End]" + hashCode + " cost=",
                    tabCode);
        }

        @Override
        public void onTabBindFloorStart(String tabCode, int hashCode) {
            print("[TabProcess Bind " + tabCode + " Begin]" + hashCode + " cost=",
                    tabCode);
        }

        @Override
        public void onTabBindFloorEnd(String tabCode, int hashCode) {
            print("[TabProcess Bind " + tabCode + " End]" + hashCode + " cost=",
                    tabCode);
            mProcessStartTime.remove(tabCode);
        }

        @Override
        public void onFloorBindErrorTip(String code, boolean success) {
            // A failed bind sets the loading-tip flag for that tab and updates the tip at once.
            setNoFloorTip(code, !success);
            checkShowNoFloorTip();
        }
    };

    /**
     * Last timing mark per tab code, shared by the listener's stages.
     */
    private Map<String, Long> mProcessStartTime = new HashMap<>();


    private ScrollFloorView.OnScrollStateChangeListener smartFloorScrollStateListener = new ScrollFloorView.OnScrollStateChangeListener() {
        @Override
        public void onScrollStateChange(int newState) {
            // Every scroll state change logs exposure for the smart cells then visible.
            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(mSmartFloorView);
        }
    };

    /**
     * Forwards plugin package syncs and plugin state changes to the content view.
     */
    private IPluginChangedCallback pluginChangedCallback = new IPluginChangedCallback() {
        @Override
        public void onPackageSynced() {
            LogUtils.debug(TAG, "[onPackageSynced]");
            if (contentSwitchView != null) {
                contentSwitchView.onPackageSynced();
            }
        }

        @Override
        public void onPluginStateChanged(PluginState state) {
            LogUtils.debug(TAG, "[onPluginStateChanged] state=" + state);
            if (contentSwitchView != null) {
                contentSwitchView.onPluginStateChanged(state);
            }
        }
    };

    private View.OnFocusChangeListener onNormalFloorItemChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "normal focus change " + hasFocus + " v = " + v);
            // When a content cell gains focus, the top cell of the first floor puts the page on
            // the tab layer and any other cell puts it on the content layer.
            if (v instanceof TypeChangeCellViewGroup && hasFocus) {

                if (contentSwitchView.getSelectFloorPosition() == 0 && v.getTop() == 0) {
                    focusToTab();
                    refreshLogo();
                } else {
                    focusToNormalFloor();
                }

                // 当前聚焦view,若有插件待更新，更新插件
                TypeChangeCellViewGroup cellView = (TypeChangeCellViewGroup) v;
                Activity activity = getActivity();
                PluginState plugin = cellView.getPlugin();
                if (activity != null && plugin != null) {
                    int pluginState = plugin.getState();
                    // Plugin state 4 asks the presenter to update the plugin, provided an activity
                    // exists.
                    if (4 == pluginState) {
                        recommendPoolPresenter.triggerPluginUpdate();
                    }
                }
            }
        }
    };

    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored without a mode switcher, or when the view's tag is not a ShortcutItem.
            if (modeSwitch == null) {
                return;
            }
            if (v.getTag() instanceof ShortcutItem) {

                hideFunMenu();

                ShortcutItem shortcutItem = (ShortcutItem) v.getTag();
                String uri = shortcutItem.getUrl();
                // The item's URL is split into an action and parameters. After the mode switch the
                // preview stops.
                String action = ModeActionUtils.getActionFromUri(uri);
                String params = ModeActionUtils.getParamsFromUri(uri);
                modeSwitch.switchToMode(getActivity(), action, params);
                if (mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }
        }
    };

    private View.OnClickListener normalFloorItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cells with a program open its online URI with the recommendation id and QoS
            // parameter, then log the click. Other cells use their recommend item and try, in
            // order: toast for a missing activity or item, plugin handling, link type 16, show
            // type 9, show type 10, then the default jump.
            if (view instanceof TypeChangeCellViewGroup) {
                TypeChangeCellViewGroup cellViewGroup = (TypeChangeCellViewGroup) view;
                Program currentProgram = cellViewGroup.getProgram();
                if (currentProgram != null) {
                    String recmdId = ((TypeChangeCellViewGroup) view).getProgramRecmdId();
                    String qosParam = currentProgram.getRecommendStatus().getQosLogParam();
                    Intent intent = new Intent();
                    intent.putExtra("RecID", recmdId);
                    intent.putExtra("RecommendQosParam", qosParam);
                    recommendViewJumpUtil.gotoClass(currentProgram.onlineUri(), intent);
                    // The cell's parent is cast to FloorView; any other parent type throws
                    // ClassCastException.
                    RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) view.getParent()).getFloorBean(), new Tab(contentSwitchView.getCurrentTabCode(), "", ""),
                            ((TypeChangeCellViewGroup) view).getRecommendBean(), currentProgram, recmdId);
                } else {
                    Recommend cellDataBean = cellViewGroup.getRecommendBean();
                    RecommendItem item = cellViewGroup.getItem();
                    final Context activity = getActivity();

                    // A missing activity or item only shows a toast, but the click log below still
                    // runs.
                    if (activity == null || item == null) {
                        makeToast(getResources().getString(R.string.no_channel_info));
                        LogUtils.error(TAG, "[onClick] activity=" + activity
                                + ", no recommend item");
                    } else if (!RecommendViewJumpUtil.isPluginPosition(item.getUri())
                            || !recommendPoolPresenter.handlePluginClick(RecommendPoolFragment.this, cellDataBean)) {

                        // 竞选牌位跳转
                        if (item.getLinkType() == 16) {
                            // A null parse result skips every link-type-16 jump; only the click
                            // log below runs.
                            JXParam param = PatternUtils.parse(item.getUri());
                            if (param != null) {
                                String code = param.getCode();
                                int type = param.getType();
                                boolean goDefault = true;
                                int currentIndex = mGuideVideoManager.getCurrentIndex(cellDataBean);

                                // Type 1 opens the channel's URL when it has schedules. Type 2
                                // opens the category URL with the schedule at currentIndex. Any
                                // other type, or missing data, opens the fixed default web target.
                                if (type == 1) {
                                    JxChannel flyChannel = ExtraDataSource.getInstance().getChannelBean(code);
                                    if(flyChannel==null||flyChannel.getSchedules().size()<=0) {
                                        goDefault =true;
                                    } else {
                                        goDefault = false;
                                        recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(flyChannel.getFlashUrl()), false);
                                    }
                                } else if (type == 2) {
                                    JxCategory flyNewRoom = ExtraDataSource.getInstance().getCategoryBean(code);
                                    if (flyNewRoom == null || flyNewRoom.getPrograms() == null) {
                                        goDefault = true;
                                    }  else {
                                        goDefault = false;
                                        //进入竞选直播间
                                        recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(flyNewRoom.getFlashUrl(), flyNewRoom.getPrograms(), currentIndex), false);
                                    }
                                }
                                if (goDefault) {
                                    LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                                    recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                                }

                                RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView)view.getParent()).getFloorBean(),
                                        new Tab(contentSwitchView.getCurrentTabCode(),"",""),
                                        cellDataBean,
                                        item);
                                return;
                            }
                        } else if (cellDataBean.getShowType() == 9) {
                            // A live guide-video cell opens the player with its channel code and
                            // URL. If both are empty or the activity is missing, it returns
                            // without the click log.
                            String playUrl = mGuideVideoManager.getCurrentPlayUrl(cellDataBean);
                            String channelCode = item == null ? null : item.getItemCode();

                            if (activity == null || (TextUtils.isEmpty(playUrl)
                                    && TextUtils.isEmpty(channelCode))) {
                                LogUtils.warn(TAG, "[onClick] can't start live video, activity="
                                        + activity
                                        + ", playUrl=" + playUrl
                                        + ", channelCode=" + channelCode);
                                return;
                            }

                            Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                            intent.putExtra("channel_code", channelCode);
                            intent.putExtra("play_url", playUrl);
                            intent.putExtra("is_live", true);

                            uiutils.startActivitySafely(activity, intent);

                        } else if (cellDataBean.getShowType() == 10) {
                            // 服务单跳转智能播放
                            String programCode = mGuideVideoManager.getCurrentPlayProgramCode(cellDataBean);
                            // Smart play gets the program code that the guide video manager is
                            // currently showing for this cell.
                            LogUtils.debug(TAG, "[LOOP_PROGRAM] program code " + item.getUri() + " | " + programCode);
                            recommendViewJumpUtil.jumpToSmartPlay(item, programCode);
                        } else {
                            recommendViewJumpUtil.jump(item);
                        }
                    }
                    RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView)view.getParent()).getFloorBean(),
                            new Tab(contentSwitchView.getCurrentTabCode(),"",""),
                            cellDataBean,
                            item);
                }
            }
        }
    };

    private final View.OnFocusChangeListener smartItemFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gain acts; triggerSmartItemFocus ignores loss.
            triggerSmartItemFocus(v, hasFocus);
        }
    };

    private final View.OnClickListener smartItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TypeChangeCellViewGroup) {
                TypeChangeCellViewGroup typeChangeCellViewGroup = (TypeChangeCellViewGroup) view;
                // Live cells pass 1 and 3 to switchFragmts through goLive; other cells pass 1 and
                // 2.
                if (typeChangeCellViewGroup.isLive()) {
                    goLive();
                } else {
                    gotoHierarchy();
                }
            }
        }
    };

    private final TabAdapter.OnTabFocusChangedListener onTabFocusChangedListener
            = new TabAdapter.OnTabFocusChangedListener() {
        @Override
        public void onTabFocusChanged(int tabIndex, boolean hasFocus) {
            Log.d(TAG, "onTabFocusChanged: tabIndex = " + tabIndex);
            // When a tab gains focus, the page moves to the tab layer and the content and
            // background switch to that tab. Focus loss is ignored.
            if (hasFocus) {
                focusToTab();
                switchTab(tabIndex);
            }
        }
    };

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Created with the fragment; init connects it to this page's preview player.
     */
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();

    /**
     * Maps a tab code to whether its loading tip should show. It is cleared on every tab rebind.
     */
    HashMap<String, Boolean> mNoFloorStutus = new HashMap<>();

    /**
     * Posted by refreshLogo 500 ms after the latest call. It sets both logo visibilities. On
     * layers 0 and 1 it keeps the status bar clear of a top-right logo: a positive margin drops
     * the right alignment and uses the margin, otherwise the bar aligns to the right edge. For
     * example, a 200 px logo gives rightMargin 200.
     */
    private Runnable mDelayRefreshLogo = new Runnable() {

        @Override
        public void run() {

            setLogoVisible(logoShouldShow(0), logoShouldShow(1));

            if (multiFloorView.getScrollIndex() <= 1) {
                int rightLogoWidth = mLogoParent.getTopRightLogoMargin();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
                if (rightLogoWidth > 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.rightMargin = rightLogoWidth;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = 0;
                }
                mStatusBar.setLayoutParams(lp);
            }
        }

    };
}
