/*
 * Shows the recommendation floors of one launcher mode as a full-screen page. The page holds a
 * vertical list of floors, a function menu above it, logos, a message ticker, a status bar and a
 * background picture. A RecommendPoolPresenter, bound from outside, is asked for the tab list, the
 * floors, the menu items and the messages, and bindTab, bindFloors, bindFunMenu and bindMessages
 * write the answers into the views. setModeCode, notifyCouldShow and the error dialog start
 * fetches again. show and hide move this page into and out of view slot 1 of the stream presenter,
 * and the key, focus and click callbacks from the floors drive navigation through the jump helper.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanvezo.ott.launcher.adapter.FloorAdapter;
import com.lanvezo.ott.launcher.decoration.SimpleDecoration;
import com.lanvezo.ott.launcher.fragment.controller.ModeSwitcher;
import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.pool.R;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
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
import com.lanvezo.ott.launcher.widget.StatusBarView;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.function.FunMenu;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.ModeActionUtils;
import com.lanvezo.widget.utils.PatternUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SimpleRecommendPoolFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
        RecommendViewJumpUtil.Callback, FloorViewConsumer, FunMenuBinder, TabBlockLayoutManager.TabBlockFocusInterceptor,
        StreamContract.RecommendPoolView, LogoViewParent.LogoListener {
    private static final String TAG = "SimpleRecommendPoolFragment";
    /**
     * One instance for the page's whole life. The same object goes to the FloorAdapter and is
     * later asked in onClick for the current play url, program code and index of a guide-video
     * cell.
     */
    private final GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();
    private RelativeLayout mRoot;
    private FunMenu mFunMenu;
    private LogoViewParent mLogoParent;
    private TextView mTopTip;
    /**
     * The floor list. Selected position 0 means the first floor, and the back, home, key and hide
     * paths all branch on that.
     */
    private TvRecyclerView floorView;
    private SimpleDecoration mFloorDecoration;
    /**
     * Null until bindRecommendPoolPresenter runs. initPlugin and initFloorData check for it, but
     * several other paths call it directly.
     */
    private RecommendPoolPresenter recommendPoolPresenter;
    private TabBlockLayoutManager tabBlockLayoutManager;
    private FloorAdapter floorAdapter;
    private ModeSwitcher modeSwitch;
    /**
     * Stream presenter given by setPresenter. show and hide use it to swap which page occupies
     * view slot 1.
     */
    private StreamContract.BasePresenter presenter;
    // The page that held view tag 1 before this mode page took it; hide(0) hands the tag back.
    private StreamContract.View mAllTabView;
    // Set by a hide() that came before the add ran; the page is then hidden once attached.
    private boolean mHideWhenAttached;
    /**
     * Rounded-corner flag. It is pushed to the adapter on set and again each time bindFloors
     * rebuilds the list.
     */
    private boolean isChild;
    private RecommendViewJumpUtil recommendViewJumpUtil;
    /**
     * Current mode. It is compared with the tab code in bindFloors and notifyFloorError, so only
     * answers for this mode change the list or raise the error dialog. notifyHadBeenFilter sets it
     * to null.
     */
    private String modeCode;
    /**
     * Focus saved by hide(). show(int, ...) restores it once and then clears it.
     */
    private View lastFocusView;
    /**
     * False until the first floor failure for the current mode. It selects which error dialog is
     * shown, and it resets on any non-empty floor answer or when a new mode code is set.
     */
    private boolean hasRetryGetFloor;
    /**
     * Cached menu items. Null means they were never received, so show and notifyCouldShow query
     * for them again.
     */
    private List<ShortcutItem> mFunItems;
    private ImageView backgroundImageView;
    private MessageView messageView;
    private StatusBarView statusBarView;
    /**
     * Holds the fragment weakly, so a pending delayed hide message does not keep it alive. The
     * message does nothing once the fragment has been collected.
     */
    private static class TipHandler extends Handler {
        static final int MSG_HIDE_TOP_TIP = 1;

        final WeakReference<SimpleRecommendPoolFragment> recommendPoolFragmentWeakReference;

        TipHandler(SimpleRecommendPoolFragment recommendPoolFragment) {
            this.recommendPoolFragmentWeakReference = new WeakReference<>(recommendPoolFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TOP_TIP:
                    if (recommendPoolFragmentWeakReference != null) {
                        SimpleRecommendPoolFragment recommendPoolFragment = recommendPoolFragmentWeakReference.get();
                        if (recommendPoolFragment != null) {
                            recommendPoolFragment.hideTopTip();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it posts to
     * the looper of the thread that creates the fragment.
     */
    private final TipHandler tipHandler = new TipHandler(this);
    /**
     * Lets the top tip appear at most once per fragment instance, however many times bindTab or
     * bindFunMenu ask for it.
     */
    private boolean showTopTipFirstTime = true;
    /**
     * Logs exposure of the visible floors only when scrolling comes to rest, not on every scroll
     * step.
     */
    private RecyclerView.OnScrollListener floorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(recyclerView);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views are built once and kept. Later calls return the same root, so the list,
        // adapter and listeners survive a view re-creation. On the first call container must be
        // non-null, because its context builds the menu and the layout manager.
        if (mRoot == null) {
            mRoot = (RelativeLayout) inflater.inflate(R.layout.recommend_simple_pool_fragment, null);
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            recommendViewJumpUtil.initParams(getActivity(), this);
            floorView = (TvRecyclerView) mRoot.findViewById(R.id.recommend_rcv);
            messageView = (MessageView) mRoot.findViewById(R.id.message_view);
            statusBarView = (StatusBarView) mRoot.findViewById(R.id.status_bar);
            mTopTip = (TextView) mRoot.findViewById(R.id.recommend_arrow_up_tip);
            mTopTip.setVisibility(View.GONE);
            mFunMenu = new FunMenu(container.getContext());
            backgroundImageView = (ImageView) mRoot.findViewById(R.id.simple_mode_background);
            tabBlockLayoutManager = new TabBlockLayoutManager(container.getContext());
            tabBlockLayoutManager.setTabBlockFocusInterceptor(this);
            floorView.setLayoutManager(tabBlockLayoutManager);
            // The adapter receives the presenter held at this moment, which is null if
            // bindRecommendPoolPresenter has not run yet. initPlugin supplies the plugin provider
            // separately.
            floorAdapter = new FloorAdapter(mGuideVideoManager, recommendPoolPresenter, null);
            floorAdapter.setOnItemFocusListener(this);
            floorAdapter.setOnItemClickListener(this);
            floorView.setAdapter(floorAdapter);
            // Sizes below are scaled from a 1920-pixel-wide design with integer division. For
            // example, a 1280 screen gives a 70-pixel side padding for the design's 105.
            int screenWidth = DisplayUtils.getWindowWidth(container.getContext());
            initView(screenWidth);
            initMessageViewSize(screenWidth);
            initFunMenu();
            initPlugin();
            initGuideManager();
            // Runs after the adapter and decoration exist, because the floor answer writes into
            // both of them.
            initFloorData();
            initStatusBar();
        }
        LogUtils.debug(TAG, "onCreateView " + mRoot);
        return mRoot;
    }

    /**
     * Status bar padding is scaled from the design. 1920 wide gives 34 left and right and 48 top;
     * 1280 gives 22 and 32, since 34*1280/1920 truncates 22.67.
     */
    private void initStatusBar() {
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int left = screenWidth * 34 / 1920;
        int top = screenWidth * 48 / 1920;
        statusBarView.setPadding(left, top, left, 0);
        statusBarView.setDividerDrawable(
                getResources().getDrawable(R.drawable.divider_horizontal_status_bar_transparent));
    }

    /**
     * Only couldGuideVideoPlay carries logic. The play and destroy callbacks do nothing on this
     * page.
     */
    private void initGuideManager() {
        // guide video manager
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public void onGuideVideoPlay() {

            }

            @Override
            public void onGuideVideoDestroy() {

            }

            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });
    }

    /**
     * Guide video may play only on devices that are not marked low-end, and only while the
     * fragment is visible, which means added, not hidden and with its view shown.
     */
    private boolean isGuideVideoCouldPlay() {
        LogUtils.debug(TAG, "isGuideVideoCouldPlay getSelectedPosition = ");
        boolean isLowEnd = DeviceUtils.isLowEndDevice();
        boolean fragmentVisible = isVisible();
        LogUtils.debug(TAG, "[isGuideVideoCouldPlay] isLowEnd=" + isLowEnd
                + ", fragmentVisible=" + fragmentVisible);
        return !isLowEnd && fragmentVisible;
    }

    /**
     * The scroll takes effect at the next layout. A one-shot layout listener therefore requests
     * focus only after the list sits at the first floor, then removes itself.
     */
    private void scrollToFirstFloor() {
        floorView.scrollToPosition(0);
        floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                floorView.requestFocus();
                floorView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * False while no mode switcher is set, which keeps initFloorData from querying.
     */
    private boolean isGuideFinished() {
        return modeSwitch != null && modeSwitch.isGuideFinished();
    }

    /**
     * Applies the mode items and any menu items cached before the view existed.
     */
    private void initFunMenu() {
        mFunMenu.setPageName("LauncherSimplePage");
        mFunMenu.init(mRoot);
        mFunMenu.setModeClickListener(modeClickListener);
        if (modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitch.getModeItem(), modeSwitch.getCurrentMode());
        }
        if (mFunItems != null) {
            mFunMenu.setFunItems(mFunItems);
        }
    }

    /**
     * Called from both onCreateView and bindRecommendPoolPresenter. It acts once the adapter and
     * the presenter both exist, whichever of the two arrives last.
     */
    private void initPlugin() {
        if (recommendPoolPresenter != null && floorAdapter != null) {
            floorAdapter.setPluginStateProvider(recommendPoolPresenter.getPluginStateProvider());
            recommendPoolPresenter.registerPluginStateChangeCallback(pluginChangedCallback);
        }
    }

    /**
     * A 1920 screen gives a 783-wide ticker with a 40 top margin. A 1280 screen gives 522 and 26.
     */
    private void initMessageViewSize(int mScreenWidth) {
        int height = mScreenWidth * 40 / 1920;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.width = mScreenWidth * 783 / 1920;
        layoutParams.topMargin = height;
    }

    /**
     * The title height is 116 and the first floor title is 140 on a 1920 design. A 1280 screen
     * gives 77 and 93, because integer division truncates.
     */
    private void initView(int screenWidth) {
        int titleHeight = screenWidth * 116 / 1920;
        int firstTitleHeight = screenWidth * 140 / 1920;
        mFloorDecoration = new SimpleDecoration(titleHeight, screenWidth * 40 / 1920, screenWidth * 28 / 1920,
                screenWidth * 15 / 1920, true);
        mFloorDecoration.setFirstItemDecorationHeight(firstTitleHeight);
        floorView.addItemDecoration(mFloorDecoration);
        floorView.setItemTitleHeight(titleHeight);
        int hPadding = screenWidth * 105 / 1920;
        floorView.setCenterFocus(true);
        floorView.setClipChildren(false);
        floorView.setPadding(hPadding, 0, hPadding, 0);
        floorView.addOnScrollListener(floorScrollListener);

        setupLogos();
    }

    /**
     * Adds the logo layer only once. Its top margin is 38/1080 of the screen height, so 38 at 1080
     * and 25 at 720.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        if (mLogoParent == null) {
            mLogoParent = new LogoViewParent(getActivity());
            mLogoParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
            mRoot.addView(mLogoParent, lp);
        }
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        this.presenter = (StreamContract.RecmdPresenter) presenter;
    }

    /**
     * With no activity the hide is only recorded in mHideWhenAttached, and onAttach performs it
     * later.
     */
    @Override
    public void hide(int to) {
        Activity activity = getActivity();
        if (activity != null) {
            hideFunMenu();
            // Scrolls back to the top before remembering focus. The scroll is applied at the next
            // layout, so after a scroll the list itself is remembered rather than a cell.
            if (null != floorView && floorView.getSelectedPosition() != 0) {
                floorView.scrollToPosition(0);
                lastFocusView = floorView;
            } else {
                lastFocusView = getActivity().getCurrentFocus();
            }
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        } else {
            mHideWhenAttached = true;
        }
        // Only a target of 0 hands slot 1 back to the saved page. Any other target leaves this
        // page registered.
        if (to == 0 && mAllTabView != null && presenter != null) {
            presenter.setView(mAllTabView);
            mAllTabView = null;
        }
    }

    /**
     * Applies a hide that was requested before the fragment was attached, and clears the flag so
     * it happens once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mHideWhenAttached) {
            mHideWhenAttached = false;
            activity.getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * Cancels any pending hide, commits a show only if already added, and takes view slot 1. It
     * fetches menu items if none are cached, stops the launcher player, and after the next layout
     * logs exposure and focuses the list.
     */
    public void show(Activity activity) {
        LogUtils.debug(TAG, "show: isAdded = " + isAdded());
        mHideWhenAttached = false;
        if (isAdded()) {
            activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
        // Registers this page as view tag 1 while its mode is current, so a switch back to tag 1
        // shows it and not the all-tab page.
        if (presenter instanceof StreamContract.RecmdPresenter
                && ((StreamContract.RecmdPresenter) presenter).getView(1) != this) {
            // Saved only when another page holds the slot, so repeated show calls never store this
            // page as its own predecessor.
            mAllTabView = ((StreamContract.RecmdPresenter) presenter).getView(1);
            presenter.setView(this);
        }

        if (mFunItems == null) {
            getFunMenuData();
        }
        if (presenter instanceof StreamContract.BaseLauncherPresenter) {
            ((StreamContract.BaseLauncherPresenter) presenter).stopPlayer();
        }

        if (floorView != null) {
            LogUtils.debug(TAG, "show: focus = " + floorView.getFocusedChild() + " item = " + floorView.getChildCount());
            floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
                    floorView.requestFocus();
                    floorView.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Entry from the stream contract. The arguments are not read here. Saved focus is restored
     * once and then dropped, so a later show cannot reuse a stale view.
     */
    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        Activity activity = getActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            if (isAdded()) {
                activity.getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }

        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            lastFocusView = null;
        }

        if (presenter instanceof StreamContract.BaseLauncherPresenter) {
            ((StreamContract.BaseLauncherPresenter) presenter).stopPlayer();
        }
    }

    /**
     * Does nothing before the view is created. Otherwise guide video follows the hidden state, and
     * becoming visible logs exposure.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRoot != null) {
            notifyGuideVideo(!hidden);
            if (!hidden) {
                ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
            }
        }
    }

    /**
     * Reaches only floors currently attached to the list. Recycled, off-screen floors are not
     * notified.
     */
    private void notifyGuideVideo(boolean play) {
        for (int index = 0; index < floorView.getChildCount(); index++) {
            View childView = floorView.getChildAt(index);
            if (childView instanceof FloorView) {
                ((FloorView)childView).notifyActivityStateChanged(play);
            }
        }
    }

    @Override
    public boolean isFocusOnTab() {
        return false;
    }

    @Override
    public void onLowEndDeviceConfigUpdated(boolean isLowEndDevice) {

    }

    @Override
    public boolean hasSmartContainer() {
        return false;
    }

    /**
     * Queries only while the menu is absent or closed, so the items are not replaced while the
     * user has the menu open. The answer arrives in bindFunMenu.
     */
    private void getFunMenuData() {
        if (getFunMenu() == null || !getFunMenu().isFunShow()) {
            recommendPoolPresenter.queryFunMenu(this);
        }
    }

    @Override
    public void setToFocusFloorCode(String toFloorCode) {

    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {

    }

    /**
     * Returns true when the key was used. An open menu is closed and focus goes back to the list.
     * Otherwise, if the list is scrolled, it returns to the first floor. At the first floor with
     * the menu closed it returns false, leaving the key to the caller.
     */
    @Override
    public boolean onBackKeyDown() {
        boolean ret = true;
        if (getFunMenu().isFunShow()) {
            hideFunMenu();
            floorView.requestFocus();
        } else if (floorView.getSelectedPosition() != 0) {
            scrollToFirstFloor();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Same steps as back, but it always returns true. The home key is therefore consumed even when
     * nothing changes, and while detached it does nothing but still consumes the key.
     */
    @Override
    public boolean goHome() {
        if (getActivity() != null && isAdded()) {
            if (getFunMenu().isFunShow()) {
                hideFunMenu();
                floorView.requestFocus();
            } else if (floorView.getSelectedPosition() != 0) {
                scrollToFirstFloor();
            }
        }
        return true;
    }

    @Override
    public void onFirstFramePlay() {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    @Override
    public void playProgram(SmartPlayItemBean smartPlayItemBean, int action) {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onWindowFocusChanged(boolean focus) {

    }

    @Override
    public void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void makeToast(CharSequence text) {

    }

    @Override
    public void cancelQuitAppDialog() {

    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {

    }

    /**
     * Unlike initFloorData, it does not check mRoot or the guide state. It also asks for menu
     * items.
     */
    private void doRealUpdate() {
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.queryTabPage(this);
            recommendPoolPresenter.queryNormalFloor(modeCode, 0, this);
            getFunMenuData();
        }
    }

    /**
     * An empty or missing adapter means no floors yet, so the guarded initial load runs. Otherwise
     * a refresh runs, and bindFloors compares the new floors with the old ones so an unchanged
     * answer does not rebuild the list.
     */
    @Override
    public void notifyCouldShow() {
        LogUtils.debug(TAG, "notifyCouldShow");
        if (floorAdapter == null || floorAdapter.getItemCount() == 0) {
            initFloorData();
            if (mFunItems == null) {
                getFunMenuData();
            }
        }else{
            doRealUpdate();
        }
    }

    /**
     * Clears the mode, background and list, then asks the switcher for a null action and mode. The
     * error dialog's back-to-normal button leads here.
     */
    @Override
    public void notifyHadBeenFilter() {
        if (modeSwitch != null && getActivity() != null) {
            modeCode = null;
            setBackgroundImageView(null);
            floorAdapter.clearList();
            modeSwitch.switchToMode(getActivity(), null, null);
        }
    }

    @Override
    public boolean isAllShow() {
        return false;
    }

    /**
     * Returns true when the key is consumed. Down with the menu open either closes it (focus on
     * the mode row) or moves focus to the mode row. Up on the first floor opens the menu only when
     * the focused cell's recommend bean reports top 0. Every other key is passed on.
     */
    @Override
    public boolean onKeyDown(View focusView, int keyCode, KeyEvent event) {
        boolean isIntercepted = true;
        if (getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (getFunMenu().isModeFocus()) {
                hideFunMenu();
                floorView.requestFocus();
            } else {
                getFunMenu().focusToMode();
            }
        } else if (!getFunMenu().isFunShow() && keyCode == KeyEvent.KEYCODE_DPAD_UP
                && floorView.getSelectedPosition() == 0) {
            if (floorView.getFocusedChild() instanceof FloorView) {
                FloorView floor = (FloorView) floorView.getFocusedChild();
                if (floor.getFocusedChild() instanceof TypeChangeCellViewGroup) {
                    TypeChangeCellViewGroup typeChangeCellViewGroup = (TypeChangeCellViewGroup) floor.getFocusedChild();
                    LogUtils.debug(TAG, "onKeyDown typeChangeCellViewGroup.getRecommendBean() = " + typeChangeCellViewGroup.getRecommendBean());
                    if (typeChangeCellViewGroup.getRecommendBean() != null && typeChangeCellViewGroup.getRecommendBean().getTop() == 0) {
                        showFunMenu();
                    } else {
                        isIntercepted = false;
                    }
                } else {
                    isIntercepted = false;
                }
            } else {
                isIntercepted = false;
            }
        } else {
            isIntercepted = false;
        }
        return isIntercepted;
    }

    /**
     * bind to presenter
     */
    public SimpleRecommendPoolFragment bindRecommendPoolPresenter(RecommendPoolPresenter presenter) {
        recommendPoolPresenter = presenter;
        initPlugin();
        return this;
    }

    /**
     * An empty code, or the code already set, changes nothing, so repeated calls do not refetch.
     * Without a view, the list is only cleared and reloaded later, when onCreateView calls
     * initFloorData.
     */
    public void setModeCode(String toModeCode) {
        LogUtils.debug(TAG, "toModeCode = " + toModeCode + " modeCode = " + modeCode);
        if (!TextUtils.isEmpty(toModeCode) && !toModeCode.equals(modeCode)) {
            modeCode = toModeCode;
            hasRetryGetFloor = false;
            if (null != getFunMenu()) {
                getFunMenu().setCurrentMode(toModeCode);
            }
            if (mRoot != null) {
                floorAdapter.clearList();
                initFloorData();
            }
        }
    }

    /**
     * Queries only when the view exists, a presenter is bound and the guide is finished, and
     * passes this page as the receiver of both answers.
     */
    private void initFloorData() {
        LogUtils.debug(TAG, "initFloorData modeCode = " + modeCode);
        if (recommendPoolPresenter != null && mRoot != null && isGuideFinished()) {
            recommendPoolPresenter.queryTabPage(this);
            recommendPoolPresenter.queryNormalFloor(modeCode, 0, this);
        }
    }

    /**
     * Applied at once if the adapter exists. bindFloors applies it again after each rebuild.
     */
    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
        if (floorAdapter != null) {
            floorAdapter.setRoundConnerFlag(isChild);
        }
    }

    public void setModeSwitch(ModeSwitcher modeSwitch) {
        this.modeSwitch = modeSwitch;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean hasWholeBg() {
        return false;
    }

    /**
     * A null or empty url clears the image, so a mode without a background does not keep the
     * previous mode's picture.
     */
    private void setBackgroundImageView(String backgroundImageUrl) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + backgroundImageUrl);
        if (backgroundImageView != null) {
            if (!TextUtils.isEmpty(backgroundImageUrl)) {
                ImageUtils.displayImageView(backgroundImageUrl, backgroundImageView);
            } else {
                backgroundImageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public boolean isGuideVideoPlaying() {
        return mGuideVideoManager.isGuideVideoPlaying();
    }

    /**
     * An empty or null list goes to the error path. Floors for a tab code other than the current
     * mode are not shown, yet that answer still triggers the message fetch and the logo check.
     */
    @Override
    public void bindFloors(String tabCode, List<Floor> floors, List<Logo> logos) {
        LogUtils.debug(TAG, "tabCode = " + tabCode + " modeCode = " + modeCode);
        if (floors == null || floors.isEmpty()) {
            notifyFloorError(modeCode);
        } else {
            hasRetryGetFloor = false;
            if (!TextUtils.isEmpty(tabCode) && tabCode.equals(modeCode)) {
                //这里对比频道与频道的值是否相同
                boolean isFloorHadChanged = false;
                List<Floor> oldFloors = floorAdapter.getFloors();
                // Rebuild rules: an empty old list or a different size always rebuilds, for
                // example 4 new floors against 5 old. With equal sizes the scan runs from the last
                // floor to the first and stops at the first null or differing content.
                if (!oldFloors.isEmpty() && floors.size() == oldFloors.size()) {
                    for (int index = floors.size() - 1; index >= 0; index--) {
                        if (floors.get(index) != null && oldFloors.get(index) != null &&
                                floors.get(index).content().equals(oldFloors.get(index).content())) {
                            //相等的话在这里是不更新UI的
                        } else {
                            isFloorHadChanged = true;
                            break;
                        }
                    }
                } else {
                    isFloorHadChanged = true;
                }
                LogUtils.debug(TAG, "bindFloors isFloorHadChanged = " + isFloorHadChanged);
                if (isFloorHadChanged) {
                    // The decoration receives the same list as the adapter, so title heights stay
                    // aligned with adapter positions.
                    mFloorDecoration.addFloor(floors);
                    floorAdapter.addFloor(floors);
                    floorAdapter.setRoundConnerFlag(isChild);
                    // After the rebuilt list lays out, exposure is logged and the list takes focus
                    // once.
                    floorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
                            floorView.requestFocus();
                            floorView.removeOnLayoutChangeListener(this);
                        }
                    });
                }
            }

            // Messages are fetched only while the ticker is empty.
            if (messageView.getMessageSize() == 0) {
                recommendPoolPresenter.getMessages(this);
            }

            // Logos are replaced only when compareLogoSame returns false.
            boolean isRefresh = mLogoParent.compareLogoSame(logos);
            if (!isRefresh) {
                updateLogos(logos);
            }
        }
    }

    /**
     * Resumes the guide manager. Floors are told to play only if the fragment is visible, so a
     * hidden page stays paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
        if (mRoot != null) {
            mGuideVideoManager.onResume();
            if (isVisible()) {
                notifyGuideVideo(true);
            }
        }
    }

    @Override
    public void onStop() {
        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
        super.onStop();
    }

    /**
     * Pauses guide video and tells the attached floors to stop before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (mRoot != null) {
            mGuideVideoManager.onPause();
            notifyGuideVideo(false);
        }
        super.onPause();
    }

    /**
     * A null list is still passed to setLogos. Only the size log is skipped.
     */
    private void updateLogos(List<Logo> logos) {
        if (mLogoParent != null) {
            if (logos != null) {
                LogUtils.debug(TAG, "updateLogos " + logos.size());
            }
            mLogoParent.setLogos(logos);
        }
    }

    /**
     * Shows the one-time tip if the menu has items. It then looks for the current mode's code in
     * otherTabs first and navTabs second, so otherTabs wins when both hold it. With no match, or
     * no mode, the background is cleared.
     */
    @Override
    public void bindTab(List<NavPageFlow> navTabs, List<NavPageFlow> otherTabs) {
        if (mFunMenu != null && mFunMenu.hasMenuItems()) {
            showTopHintMessage();
        }
        NavPageFlow targetPageFlow = null;
        if (!TextUtils.isEmpty(modeCode)) {
            if (otherTabs != null) {
                for (NavPageFlow tab : otherTabs) {
                    if (tab != null && modeCode.equals(tab.getCode())) {
                        targetPageFlow = tab;
                        break;
                    }
                }
            }
            if (targetPageFlow == null && navTabs != null) {
                for (NavPageFlow tab : navTabs) {
                    if (tab != null && modeCode.equals(tab.getCode())) {
                        targetPageFlow = tab;
                        break;
                    }
                }
            }
        }

        if (targetPageFlow != null) {
            LogUtils.debug(TAG, "bindTab code = " + targetPageFlow.getCode() + " pic = " + targetPageFlow.getBgPic());
            setBackgroundImageView(targetPageFlow.getBgPic());
        } else {
            LogUtils.debug(TAG, "bindTab null");
            setBackgroundImageView(null);
        }
    }

    @Override
    public void bindMessages(List<String> messages) {
        if (messageView != null) {
            messageView.setMessage(messages);
        }
    }

    /**
     * Acts only when a cell gains focus. The ticker and status bar show only for a cell on the
     * first floor whose bean reports top 0. Any other cell hides them together with the top tip.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof TypeChangeCellViewGroup) {
            if (hasFocus) {
                TypeChangeCellViewGroup typeChangeCellViewGroup = (TypeChangeCellViewGroup) view;
                if (floorView.getSelectedPosition() == 0 && typeChangeCellViewGroup.getRecommendBean() != null &&
                        typeChangeCellViewGroup.getRecommendBean().getTop() == 0) {
                    messageView.setVisibility(View.VISIBLE);
                    statusBarView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                    statusBarView.setVisibility(View.GONE);
                    mTopTip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean logoShouldShow(int top) {
        return false;
    }

    /**
     * A cell with a program opens its online uri with the recommendation id extra and sends the AI
     * click log. Otherwise the recommend item decides the jump, and the click is logged once at
     * the end.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TypeChangeCellViewGroup) {
            TypeChangeCellViewGroup cellViewGroup = (TypeChangeCellViewGroup) view;
            Program currentProgram = cellViewGroup.getProgram();
            if (currentProgram != null) {
                String recmdId = ((TypeChangeCellViewGroup) view).getProgramRecmdId();
                Intent intent = new Intent();
                intent.putExtra("RecID", recmdId);
                recommendViewJumpUtil.gotoClass(currentProgram.onlineUri(), intent);
                RecommendQosLogUtil.INSTANCE.sendAiRecommendClickLog(((FloorView) view.getParent()).getFloorBean(),
                        new Tab(modeCode, "", ""), ((TypeChangeCellViewGroup) view).getRecommendBean(), currentProgram, recmdId);
            } else {
                Recommend cellDataBean = cellViewGroup.getRecommendBean();
                RecommendItem item = cellViewGroup.getItem();
                Context activity = getActivity();
                if (activity == null || item == null) {
                    makeToast(getResources().getString(R.string.no_channel_info));
                    LogUtils.error(TAG, "[onClick] activity=" + activity + ", no recommend item");
                } else if (!RecommendViewJumpUtil.isPluginPosition(item.getUri()) || !recommendPoolPresenter.handlePluginClick(SimpleRecommendPoolFragment.this, cellDataBean)) {
                    if (item.getLinkType() == 16) {
                        JXParam param = PatternUtils.parse(item.getUri());
                        if (param != null) {
                            String liveKey = param.getCode();
                            int type = param.getType();//1 频道类型 2是精选库
                            boolean invalidData = false;
                            // Position of the cell's current guide item. For category links it
                            // selects which schedule code is put into the uri.
                            int index = mGuideVideoManager.getCurrentIndex(cellDataBean);
                            if (type == 1) {
                                JxChannel jxChannel = ExtraDataSource.getInstance().getChannelBean(liveKey);
                                // A channel counts as valid only with at least one schedule.
                                // Otherwise the fallback web page opens.
                                if (jxChannel != null && jxChannel.getSchedules().size() > 0) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxChannel.getFlashUrl()), false);
                                } else {
                                    invalidData = true;
                                }
                            } else if (type == 2) {
                                JxCategory jxCategory = ExtraDataSource.getInstance().getCategoryBean(liveKey);
                                if (jxCategory != null && jxCategory.getPrograms() != null) {
                                    recommendViewJumpUtil.startActivitySafelyByUri(convertUriPre(jxCategory.getFlashUrl(), jxCategory.getPrograms(), index), false);
                                } else {
                                    invalidData = true;
                                }
                            } else {
                                invalidData = true;
                            }
                            if (invalidData) {
                                LogUtils.debug(TAG, "jump jx SERVICE_H5JINGXUAN");
                                recommendViewJumpUtil.startActivitySafelyByUri("bestv.ott.action.web:SERVICE_H5JINGXUAN", false);
                            }
                            RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                                    new Tab(modeCode, "", ""), cellDataBean, item);
                            // Returns after its own log, so this link type is not logged a second
                            // time at the end. If the uri does not parse, it falls through to the
                            // common log with no jump.
                            return;
                        }
                    } else if (cellDataBean.getShowType() == 9){
                        String playUrl = mGuideVideoManager.getCurrentPlayUrl(cellDataBean);
                        String channelCode = item == null ? null : item.getItemCode();
                        // Needs an activity and at least one of play url or channel code to start
                        // the live player.
                        if (activity == null || (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(channelCode))) {
                            LogUtils.warn(TAG, "[onClick] can't start live video, activity=" + activity
                                    + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                            return;
                        }

                        Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                        intent.putExtra("channel_code", channelCode);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("is_live", true);
                        uiutils.startActivitySafely(activity, intent);
                    }else if (cellDataBean.getShowType() == 10) {
                        String programCode = mGuideVideoManager.getCurrentPlayProgramCode(cellDataBean);
                        LogUtils.debug(TAG, "[LOOP_PROGRAM] program code " + item.getUri() + " | " + programCode);
                        recommendViewJumpUtil.jumpToSmartPlay(item, programCode);
                    }else{
                        recommendViewJumpUtil.jump(item);
                    }
                }
                RecommendQosLogUtil.INSTANCE.recommendClick(((FloorView) view.getParent()).getFloorBean(),
                        new Tab(modeCode, "", ""), cellDataBean, item);
            }
        }
    }

    /**
     * Callback from the jump helper. It forwards the uri with the program code as an extra.
     */
    @Override
    public void jumpToSmartPlay(String uri, String programCode) {
        LogUtils.debug(TAG, "[jumpToSmartPlay] uri is " + uri + "  programCode " + programCode);
        Intent intent = new Intent();
        intent.putExtra("programCode", programCode);
        recommendViewJumpUtil.startActivitySafelyByUri(uri, intent, true);
    }

    private FunMenu getFunMenu() {
        return mFunMenu;
    }

    private void hideFunMenu() {
        if (getFunMenu() != null) {
            getFunMenu().hide(true);
        }
    }

    /**
     * Syncs the highlighted mode with the switcher before the menu opens.
     */
    private void showFunMenu() {
        if (modeSwitch != null) {
            getFunMenu().setCurrentMode(modeSwitch.getCurrentMode());
        }
        getFunMenu().show(true, true);
    }

    /**
     * Items are cached even before the menu exists, so initFunMenu can apply them later. A
     * non-empty list shows the one-time tip.
     */
    @Override
    public void bindFunMenu(List<ShortcutItem> items) {
        LogUtils.debug(TAG, "bindFunMenu");
        this.mFunItems = items;
        if (getFunMenu() != null) {
            getFunMenu().setFunItems(mFunItems);
        }
        if (items != null && items.size() > 0) {
            showTopHintMessage();
        }
    }

    /**
     * Writes mTopTip directly, so it needs onCreateView to have run. An empty or null list selects
     * the arrow-only tip text.
     */
    public void setMenuModeSwitchData(List<ShortcutItem> modeSwitchItems) {
        if (modeSwitchItems == null || modeSwitchItems.isEmpty()) {
            mTopTip.setText(R.string.recommend_up_arrow_tips);
        } else {
            mTopTip.setText(R.string.recommend_up_arrow_and_mode_tips);
        }

        if (mFunMenu != null && modeSwitch != null) {
            mFunMenu.setModeItems(modeSwitchItems, modeSwitch.getCurrentMode());
        }
    }

    @Override
    public void onRightLogoReady() {

    }

    /**
     * Colons in the flash url become %3a, so the only raw colon is the separator after the prefix.
     * For example, "a:b" becomes the prefix, ":", then "a%3ab". An empty or null url gives an
     * empty string.
     */
    private String convertUriPre(String flashUrl) {
        String uri = "";
        if (!TextUtils.isEmpty(flashUrl)) {
            StringBuilder builder = new StringBuilder("bestv.ott.action.web");
            builder.append(":").append(flashUrl.replace(":", "%3a"));
            LogUtils.debug(TAG, "convertUriPre =" + builder.toString());
            uri = builder.toString();
        }
        return uri;
    }

    /**
     * Uses the schedule at the given index of the first program. With 3 schedules, index 2 picks
     * the third. With 2 schedules, index 2 falls back to the plain url. The schedule code is
     * encoded and appended as a data parameter before the colon escaping.
     */
    private String convertUriPre(String flashUrl, ArrayList<JxProgram> arrayList, int index) {
        String uri;
        if (arrayList != null && !arrayList.isEmpty() && arrayList.get(0) != null &&
                arrayList.get(0).getSchedules() != null && index < arrayList.get(0).getSchedules().size()) {
            String scheduleCode = ((JxSchedule) arrayList.get(0).getSchedules().get(index)).getScheduleCode();
            String data = "&data=" + Uri.encode(scheduleCode);
            uri = convertUriPre(flashUrl + data);
        } else {
            uri = convertUriPre(flashUrl);
        }
        return uri;
    }

    /**
     * Acts only when the failure is for the current mode and the list is still empty. Confirm
     * always uploads diagnosis logs and retries. After the first failure, cancel also retries.
     * Once a retry has happened, cancel leads back to normal mode instead.
     */
    @Override
    public void notifyFloorError(String tabCode) {
        if (!TextUtils.isEmpty(modeCode) && modeCode.equals(tabCode) && floorAdapter.getItemCount() == 0) {
            LogUtils.debug(TAG, "notifyFloorError");
            SweetAlertDialog.OnSweetClickListener listener = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(getActivity(),
                            ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                            0, "");
                    DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), errMap.MappingCode);
                    initFloorData();
                    sweetAlertDialog.dismissWithAnimation();
                }
            };
            if (hasRetryGetFloor) {
                SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        notifyHadBeenFilter();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };
                DialogUtils.getInstance().showErrorDlg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        listener,
                        cancelListener, getActivity().getString(R.string.back_to_normal_mode));
            } else {
                hasRetryGetFloor = true;
                SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        initFloorData();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };
                DialogUtils.getInstance().showErrorDlg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        listener,
                        cancelListener);
            }
        }
    }

    /**
     * Shows the tip once and hides it after 15 seconds (15000 ms). Any pending hide message is
     * removed first.
     */
    private void showTopHintMessage() {
        if (showTopTipFirstTime) {
            mTopTip.setVisibility(View.VISIBLE);
            tipHandler.removeMessages(TipHandler.MSG_HIDE_TOP_TIP);
            tipHandler.sendEmptyMessageDelayed(TipHandler.MSG_HIDE_TOP_TIP,
                    15 * 1000);
            showTopTipFirstTime = false;
        }
    }

    /**
     * INVISIBLE keeps the tip's layout space, unlike the GONE used in onFocusChange.
     */
    private void hideTopTip() {
        mTopTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Only down is handled. When no view below exists in the list, focus stays on the current view
     * and shakes. Other directions return null.
     */
    @Override
    public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
        View next = null;
        switch (direction) {
            case View.FOCUS_DOWN:
                next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                if (next == null) {
                    next = focused;
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                }
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + focused + " next = " + next);
        return next;
    }

    /**
     * The tag must be a ShortcutItem. Its url is split into an action and a mode code for the
     * switcher. The local modeCode shadows the field, which this listener leaves unchanged.
     */
    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (modeSwitch != null && getActivity() != null && view.getTag() instanceof ShortcutItem) {
                hideFunMenu();
                ShortcutItem shortcutItem = (ShortcutItem) view.getTag();
                String uri = shortcutItem.getUrl();
                String action = ModeActionUtils.getActionFromUri(uri);
                String modeCode = ModeActionUtils.getParamsFromUri(uri);
                modeSwitch.switchToMode(getActivity(), action, modeCode);
            }
        }
    };

    /**
     * Forwards plugin sync and plugin state changes to each floor currently attached to the list.
     */
    private IPluginChangedCallback pluginChangedCallback = new IPluginChangedCallback() {
        @Override
        public void onPackageSynced() {
            LogUtils.debug(TAG, "[onPackageSynced]");
            if (floorView != null) {
                for (int index = 0; index < floorView.getChildCount(); index++) {
                    View childView = floorView.getChildAt(index);
                    if (childView instanceof FloorView) {
                        ((FloorView)childView).onPackageSynced();
                    }
                }
            }
        }

        @Override
        public void onPluginStateChanged(PluginState state) {
            LogUtils.debug(TAG, "[onPluginStateChanged] state=" + state);
            if (floorView != null) {
                for (int index = 0; index < floorView.getChildCount(); index++) {
                    View childView = floorView.getChildAt(index);
                    if (childView instanceof FloorView) {
                        ((FloorView)childView).onPluginStateChanged(state);
                    }
                }
            }
        }
    };
}
