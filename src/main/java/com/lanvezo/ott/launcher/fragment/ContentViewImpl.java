/*
 * Shows one tab's content as a vertical list of floors in a TvRecyclerView, with a loading spinner
 * laid over it. bindTabCodeAndPosition clears the list and queues a first-page load through the
 * shared ContentViewTaskController. When that task runs, realLoad asks the TabContentPresenter for
 * the page and hands it the wrapper, which exposes this view and an error callback. A matching
 * result arrives through bindFloors. Visibility, scroll, activity, package-sync and plugin-state
 * events go to each attached FloorView child. Click, focus, guide-video and program callbacks are
 * passed to the owner's listeners, and do nothing or return null while those listeners are unset.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.adapter.FloorAdapter;
import com.lanvezo.ott.launcher.decoration.SimpleDecoration;
import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.pool.R;
import com.lanvezo.ott.launcher.presenter.TabContentPresenter;
import com.lanvezo.ott.launcher.presenter.impl.TabContentPresenterImpl;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.ott.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Pair;

/**
 * Acts as the ContentView for one tab and as the page, program and guide-video provider handed to
 * its FloorAdapter.
 */
public class ContentViewImpl extends RelativeLayout implements View.OnClickListener,
        View.OnFocusChangeListener, ContentView,
        TypeChangeCellViewGroup.IPageVisibilityInterface,
        TypeChangeCellViewGroup.ProgramInterface, IGuideVideoViewManager {

    private static final String TAG = "ContentViewImpl";

    /**
     * Holds the last value given to pageVisibleOrHide. It is re-sent to FloorView children on idle
     * scroll and after binding, and returned by isParentPageVisibility.
     */
    private boolean tabVisible;

    private final TvRecyclerView floorView;
    private final FloorAdapter floorAdapter;
    private OnClickListener onItemClickListener;
    private OnFocusChangeListener onFocusChangeListener;
    private ExeProcessListener mExeProcessListener;
    private IGuideVideoViewManager guideVideoManager;
    private TypeChangeCellViewGroup.ProgramInterface programInterface;
    /**
     * Null until the first bind. It is the key for queued loads in ContentViewTaskController, and
     * bindFloors uses it to reject results for another tab.
     */
    private String tabCode;
    /**
     * Reset to 0 on tab switch and on network reconnect with an empty list. Page 0 loads through
     * the delayed task controller; any other page loads at once.
     */
    private int pageIndex;
    private int tabIndex;
    private final TabContentPresenter tabContentPresenter = new TabContentPresenterImpl();
    private LoadingCircleView mLoadingCircleView;
    private LogoSwitchListener logoListener = null;
    private final TabBlockLayoutManager tabBlockLayoutManager;
    /**
     * Set by invalidatePage and cleared when a different tab is bound; within this class it is
     * only read by isPageInvalidate.
     */
    private boolean pageInvalidate = false;

    private final SimpleDecoration mFloorDecoration;


    /**
     * Logs exposure for the visible floors only once the list comes to rest, not for every
     * intermediate scroll state.
     */
    private RecyclerView.OnScrollListener floorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(recyclerView);
                    break;
            }
        }
    };

    public ContentViewImpl(Context context) {
        this(context, null);
    }

    public ContentViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout manager and adapter exist before init wires them. The loading
     * view is added after floorView, so RelativeLayout draws it on top of the list.
     */
    public ContentViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        floorView = new TvRecyclerView(getContext());

        floorView.setCenterFocus(true);
        addView(floorView,
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
        tabBlockLayoutManager = new TabBlockLayoutManager(context);
        floorAdapter = new FloorAdapter(this, this, this);
        floorView.setAdapter(floorAdapter);

        int windowWidth = DisplayUtils.getWindowWidth(context);
        // Sizes are scaled from a 1920-pixel-wide design with integer division. For example, a
        // 1280-pixel window gives a title height of 1280*116/1920 = 77 and a right margin of
        // 1280*40/1920 = 26.
        int floorTitleHeight = windowWidth * 116 / 1920;
        int floorTitleRightMargin = windowWidth * 40 / 1920;
        int sideLeft = windowWidth * 28 / 1920;
        int sideRight = windowWidth * 15 / 1920;
        mFloorDecoration = new SimpleDecoration(floorTitleHeight, floorTitleRightMargin, sideLeft, sideRight);
        floorView.addItemDecoration(mFloorDecoration);
        // The list gets the same title height as the decoration, so its focus centering and the
        // drawn titles agree.
        floorView.setItemTitleHeight(floorTitleHeight);

        init(context, windowWidth);
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        LogUtils.debug(TAG, "initLoadingView " + toString());
        mLoadingCircleView = new LoadingCircleView(context);
        int loadViewSize = context.getResources().getDimensionPixelSize(R.dimen.px200);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadViewSize, loadViewSize);

        DisplayUtils.getWindowWidth(context);
        int windowHeight = DisplayUtils.getWindowHeight(context);
        // Centers the spinner vertically, then lifts it by a scaled 255/1080 of the height. With a
        // 1080-pixel window and a 200-pixel spinner: (1080-200)/2 - 255 = 185.
        int marginTop = (windowHeight - loadViewSize) / 2 - windowHeight * 255 / 1080;
        params.topMargin = marginTop;
        params.addRule(CENTER_HORIZONTAL);
        addView(mLoadingCircleView, params);
        // A new view starts in the loading state. The spinner stays up until dismissLoading, the
        // error callback, a detach or a same-tab rebind hides it.
        mLoadingCircleView.show();
    }

    @Override
    public void showFirstFloorTitle(boolean isShow, int columnIndex) {
        if (mFloorDecoration != null) {
            mFloorDecoration.showFirstTitle(isShow, columnIndex);
            // Redraws so that the decoration's changed first title shows without waiting for a
            // scroll.
            invalidate();
        }
    }

    private void init(Context context, int windowWidth) {
        // The list gets equal horizontal padding of 105/1920 of the width, which is 105 pixels on
        // a 1920-pixel screen.
        int sideLeft = windowWidth * 105 / 1920;
        floorView.setClipChildren(false);
        floorView.setPadding(sideLeft, 0, sideLeft, 0);

        // Installed before the layout manager is attached, so focus search is intercepted from the
        // first layout.
        tabBlockLayoutManager.setTabBlockFocusInterceptor(new FloorFocusInterceptor());
        floorAdapter.setOnItemFocusListener(this);
        floorAdapter.setOnItemClickListener(this);
        floorView.setLayoutManager(tabBlockLayoutManager);
        floorView.addOnScrollListener(floorScrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow ");
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.debug(TAG, "removeLoadFloorTask ");
        // Drops any first-page task for the current tab still queued in the controller, so a
        // detached view does not start a query from that queue.
        cancelDelayLoad();
        mLoadingCircleView.hide();
        super.onDetachedFromWindow();
    }

    /**
     * Only a non-empty code different from the current one triggers a reload. The same or an empty
     * code just hides the spinner and keeps the current floors and tabIndex.
     */
    public void bindTabCodeAndPosition(String switchToTab, int tabIndex) {

        LogUtils.debug(TAG, "set tab switchToTab = " + switchToTab + " oldTab = " + tabCode);
        if (!TextUtils.isEmpty(switchToTab) && !switchToTab.equals(tabCode)) {
            if (mExeProcessListener != null) {
                // The listener is told about the switch before any state changes, and this view's
                // hashCode identifies the view.
                mExeProcessListener.onTabBeginSwitch(switchToTab, this.hashCode());
            }
            tabCode = switchToTab;
            pageInvalidate = false;
            this.tabIndex = tabIndex;
            // The old tab's floors are cleared before the new load starts, so they never sit
            // beside the new tab's floors.
            floorAdapter.clearList();
            pageIndex = 0;
            delayLoad();
            showLoading();
        } else {
            mLoadingCircleView.hide();
        }
    }

    @Override
    public void invalidatePage() {
        LogUtils.debug(TAG, "invalidatePage");
        pageInvalidate = true;
    }

    @Override
    public boolean isPageInvalidate() {
        LogUtils.debug(TAG, "isPageInvalidate = " + pageInvalidate);
        return pageInvalidate;
    }

    /**
     * A first page goes through the controller keyed by tabCode, so it starts after a delay and
     * can be evicted if other tabs are queued. Later pages query at once.
     */
    private void delayLoad() {
        if (pageIndex == 0) {
            ContentViewTaskController.getInstance().addTask(tabCode, new Runnable() {
                @Override
                public void run() {
                    realLoad();
                }
            });
        } else {
            realLoad();
        }
    }

    private void realLoad() {
        LogUtils.debug(TAG, "delayLoad do queryFloorPageByTabAndIndex " + tabCode);
        if (mExeProcessListener != null) {
            mExeProcessListener.onTabRequestFloorBegin(tabCode, this.hashCode());
        }
        // Passes the wrapper rather than this view. Results are then expected through bindFloors
        // or wrapper.notifyFloorBindIfError.
        tabContentPresenter.queryFloorPageByTabAndIndex(tabCode, pageIndex, wrapper);
    }

    private void cancelDelayLoad() {
        LogUtils.debug(TAG, "delayLoad is cancel " + tabCode);
        ContentViewTaskController.getInstance().deleteTask(tabCode);
    }

    @Override
    public String getTabCode() {
        return tabCode;
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void pageVisibleOrHide(boolean isShow) {
        tabVisible = isShow;
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).onTabChanged(tabVisible);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state, int currentItem) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
                View childAt = floorView.getChildAt(itemIndex);
                if (childAt instanceof FloorView) {
                    ((FloorView) childAt).onTabChanged(tabVisible);
                }
            }
            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
        }
    }

    @Override
    public void onMultiFloorScroll(int state, int lastPosition) {
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).onMultiFloorScroll(state, lastPosition);
            }
        }

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
        }
    }

    @Override
    public void notifyGuideVideo(boolean isOnResume) {
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).notifyActivityStateChanged(isOnResume);
            }
        }
    }

    @Override
    public void bindFloors(String newTab, List<Floor> datas, List<Logo> logos) {
        LogUtils.debug(TAG, "bindFloors current tab is " + tabCode + " but query return tab is " + newTab);
        if (TextUtils.isEmpty(tabCode) || tabCode.equals(newTab)) {
            if (mExeProcessListener != null) {
                mExeProcessListener.onTabRequestFloorEnd(newTab, this.hashCode());
            }

            dismissLoading();
            if (logoListener != null) {
                logoListener.onLogoChanged(logos);
            }
            // The decoration is fed the same floor list before the adapter, so titles line up with
            // the items added.
            mFloorDecoration.addFloor(datas);
            floorAdapter.addFloor(datas);
            // Deferred to a later pass of the message loop, so that the list can have created
            // children for the new floors before they are told about the bind.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyTabFloorBound();
                }
            });
        }
    }

    private void notifyTabFloorBound() {
        LogUtils.debug(TAG, "notifyTabFloorBound " + floorView.getChildCount());
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).onTabDataBound(tabVisible);
            }
        }
    }

    private void showLoading() {
    }

    /**
     * The spinner hides on the next layout change of this view, not immediately, so it stays
     * visible until the new floors lay out. The listener removes itself, so it fires once; if no
     * layout follows, the spinner stays.
     */
    private void dismissLoading() {
        LogUtils.debug(TAG, "dismissLoading:" + tabCode);
        if (mLoadingCircleView != null) {
            ContentViewImpl.this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LogUtils.debug(TAG, "dismissLoading addOnLayoutChangeListener:" + tabCode);
                    mLoadingCircleView.hide();
                    ContentViewImpl.this.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @Override
    public int getSelectFloorPosition() {
        return floorView.getSelectedPosition();
    }


    @Override
    public void resetFloor() {
        // Only scrolls; unlike scrollToTop, it does not move focus.
        if (floorView != null) {
            floorView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }


    /**
     * The same listener goes to the adapter with this view's hashCode as its identity. The tabCode
     * argument goes only to the adapter and does not change this.tabCode.
     */
    public void setExeProcessListener(ExeProcessListener listener, String tabCode) {
        mExeProcessListener = listener;
        floorAdapter.setExeProcessListener(listener, this.hashCode(), tabCode);
    }

    public void setOnItemFocusChangeListener(OnFocusChangeListener listener) {
        onFocusChangeListener = listener;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setGuideVideoManager(IGuideVideoViewManager videoViewManager) {
        guideVideoManager = videoViewManager;
    }

    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface proIf) {
        programInterface = proIf;
    }

    public void setContentSwitchListener(LogoSwitchListener listener) {
        logoListener = listener;
    }

    public void setPluginStateProvider(IPluginStateProvider provider) {
        floorAdapter.setPluginStateProvider(provider);
    }

    @Override
    public void onVideoViewVisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewVisible(view);
        }
    }

    @Override
    public void onVideoViewInvisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewInvisible(view);
        }
    }

    @Override
    public void onVideoViewScrolling(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewScrolling(view);
        }
    }

    @Override
    public void onVideoSurfaceAvailable(GuideVideoView videoView, boolean pip) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoSurfaceAvailable(videoView, pip);
        }
    }

    @Override
    public RecommendItem getCurrentRecommendItem(GuideVideoView guideVideoView) {
        if (guideVideoManager != null) {
            return guideVideoManager.getCurrentRecommendItem(guideVideoView);
        }
        return null;
    }

    @Override
    public void getProgram(String channelCode, TypeChangeCellViewGroup.ChannelConsumerInterface channelConsumer) {
        if (programInterface != null) {
            programInterface.getProgram(channelCode, channelConsumer);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        if (programInterface != null) {
            return programInterface.getCurrentPlayChannel();
        }
        return null;
    }

    @Override
    public Pair<Program, String> getRecommendProgram(String itemCode, String itemType) {
        if (programInterface != null) {
            return programInterface.getRecommendProgram(itemCode, itemType);
        }
        return null;
    }

    @Override
    public boolean isParentPageVisibility(TypeChangeCellViewGroup cellViewGroup) {
        return tabVisible;
    }

    /**
     * For right, left and down, it searches for the next focusable view inside floorView. If there
     * is none, it shakes the focused view and returns it, so focus stays in place. For any other
     * direction, including up, it returns null without searching.
     */
    private class FloorFocusInterceptor
            implements TabBlockLayoutManager.TabBlockFocusInterceptor {
        @Override
        public android.view.View onInterceptFocusSearch(LinearLayoutManager manager, android.view.View focused,
                                                        int direction) {
            android.view.View next = null;
            switch (direction) {
                case View.FOCUS_RIGHT:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                        next = focused;
                    }
                    break;
                case View.FOCUS_LEFT:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                        next = focused;
                    }
                    break;
                case View.FOCUS_DOWN:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        next = focused;
                        // Same effect as the other branches; only the order of assignment and
                        // shake differs.
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;
                default:
                    break;
            }
            LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + focused + " next = " + next);

            return next;
        }
    }

    @Override
    public boolean scrollToBottom() {
        int lastVisiblePosition = floorView.getLastVisiblePosition();
        boolean canScrollDown = floorView.canScrollVertically(1);
        return lastVisiblePosition >= floorView.getItemCount() - 1 && !canScrollDown;
    }

    @Override
    public void scrollToTop() {
        // Focus is requested only after the next layout of the list, once the scroll to position 0
        // has taken effect. The listener removes itself after one call.
        floorView.scrollToPosition(0);
        floorView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                floorView.requestFocus();
                floorView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void notifyNetworkConnected() {
        if (floorAdapter != null) {
            LogUtils.debug(TAG,
                    "flooradatpter=" + floorAdapter.getItemCount() + "," + floorView.getChildCount());
            if (floorAdapter.getItemCount() == 0) {
                pageIndex = 0;
                delayLoad();
            } else {
                if (floorView.getChildCount() == 0) {
                    floorAdapter.notifyDataSetChanged();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            notifyTabFloorBound();
                        }
                    });
                }
            }
        }

    }

    @Override
    public boolean isFloorEmpty() {
        // Checks laid-out children, not the adapter's item count, so a list holding data but not
        // yet laid out counts as empty.
        return floorView == null || floorView.getChildCount() == 0;
    }

    @Override
    public void onPackageSynced() {
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).onPackageSynced();
            }
        }
    }

    @Override
    public void onPluginStateChanged(PluginState state) {
        for (int itemIndex = 0; itemIndex < floorView.getChildCount(); itemIndex++) {
            View view = floorView.getChildAt(itemIndex);
            if (view instanceof FloorView) {
                ((FloorView) view).onPluginStateChanged(state);
            }
        }
    }

    /**
     * A callback object passed to the presenter. getContentView returns a new weak reference to
     * this view on each call.
     */
    private ContentViewWrapper wrapper = new ContentViewWrapper() {
        @Override
        public WeakReference<ContentView> getContentView() {
            return new WeakReference<ContentView>(ContentViewImpl.this);
        }

        @Override
        public void notifyFloorBindIfError(String tabCode, boolean result) {
            LogUtils.debug(TAG, "notifyFloorBindIfError " + tabCode + "," + result);
            if (mLoadingCircleView != null) {
                mLoadingCircleView.hide();
            }
            if (mExeProcessListener != null) {
                mExeProcessListener.onFloorBindErrorTip(tabCode, result);
            }
        }
    };
}
