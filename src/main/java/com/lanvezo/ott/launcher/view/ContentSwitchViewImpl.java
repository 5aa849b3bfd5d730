/*
 * Presents tab pages in a ViewPager whose ContentViewAdapter supplies one ContentView per
 * NavPageFlow tab. Most operations resolve the current tab from the adapter at the pager's current
 * item, then walk the pager's attached children and act on the ContentView whose tab code matches.
 * Pages not currently attached are skipped. Network, package and plugin notices go to every
 * attached page. Focus, click and floor-progress events from the pages come back through this
 * object and are relayed to caller-set listeners, while the pageInMultiFloorVisible flag decides
 * which page is told it is visible.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.adapter.ContentViewAdapter;
import com.lanvezo.ott.launcher.fragment.ContentViewTaskController;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.pool.R;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.BestvViewPager;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import java.util.List;

/**
 * One instance is the pager's page-change listener, the adapter's focus, click and progress
 * listener, and the public ContentSwitchView, so it links the pager, the adapter and outside
 * callers.
 */
public class ContentSwitchViewImpl implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener,
        ContentSwitchView, ExeProcessListener {

    /**
     * Created in the constructor and returned by asView; every page lookup walks this pager's
     * attached children.
     */
    private final ViewPager viewPager;
    private ContentViewAdapter contentViewAdapter;

    /**
     * Caller-supplied targets for item click and focus events; they are null until set, and
     * onClick and onFocusChange drop events while null.
     */
    private View.OnClickListener onClickListener;
    private View.OnFocusChangeListener onFocusListener;

    private PageIndexChangeListener pageIndexChangeListener;
    /**
     * Outer receiver for floor request and bind progress; the adapter reports to this object,
     * which forwards here only when this is non-null.
     */
    private ExeProcessListener exeProcessListener;
    /**
     * False until onMultiFloorScroll reports scrollState 0 at a non-zero index; while false,
     * onPageSelected tells no page it is visible.
     */
    private boolean pageInMultiFloorVisible;

    public ContentSwitchViewImpl(Context context) {
        viewPager = new BestvViewPager(context);
        viewPager.setClipChildren(false);
        viewPager.setId(R.id.view_pager_id);
        // Registering this object routes every page selection and scroll-state change to
        // onPageSelected and onPageScrollStateChanged below.
        viewPager.addOnPageChangeListener(this);

        contentViewAdapter = new ContentViewAdapter();
        // Item focus and click events from the pages arrive at onFocusChange and onClick here
        // before reaching the caller's listeners.
        contentViewAdapter.setOnContentItemFocusChangeListener(this);
        contentViewAdapter.setOnContentItemClickListener(this);
        viewPager.setAdapter(contentViewAdapter);
        // The task cap matches the pages the pager keeps alive: the current one plus the offscreen
        // limit on each side. With ViewPager's default limit of 1 this gives 1 * 2 + 1 = 3.
        ContentViewTaskController.getInstance().setMaxTaskSize(viewPager.getOffscreenPageLimit() * 2 + 1);
    }

    @Override
    public View asView() {
        return viewPager;
    }

    @Override
    public void triggerNormalFloorUpdate() {
        LogUtils.debug("ContentSwitchView", "triggerNormalFloorUpdate");
        // With three or fewer tabs each attached ContentView is invalidated directly before the
        // adapter refresh; with more tabs only notifyDataSetChanged runs. Example: 3 tabs means
        // every attached page gets invalidatePage, 4 tabs means none does.
        if (contentViewAdapter.getCount() <= 3) {
            LogUtils.debug("ContentSwitchView", "triggerNormalFloorUpdate tabs.size() = " + contentViewAdapter.getCount());
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View view = viewPager.getChildAt(i);
                if (view instanceof ContentView) {
                    ContentView contentView = (ContentView) view;
                    contentView.invalidatePage();
                }
            }
        }
        contentViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void initAllTabs(List<NavPageFlow> tabs) {
        LogUtils.debug("ContentSwitchView", "set tab initAllTabs " + tabs);
        contentViewAdapter.setAllTabs(tabs);
        triggerNormalFloorUpdate();
        // Posted so it runs after the pager has handled the new data. It replays onPageSelected
        // for the current item so the index listener and page visibility follow the new tab list.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int position = viewPager.getCurrentItem();
                onPageSelected(position);
            }
        });
    }

    @Override
    public void switchToTab(int tabIndex) {
        LogUtils.debug("ContentSwitchView", "set tab switchToTab " + tabIndex);
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public String getCurrentTabCode() {
        // Null when the adapter has no tab at the current item.
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        return tab != null ? tab.getCode() : null;
    }

    @Override
    public void requestFocus() {
        // Focus moves to the pager only when the current tab's page is attached and has floors; an
        // empty or detached current page leaves focus where it is. Each child is compared with a
        // freshly computed current tab code.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                if (contentView != null) {
                    String tabCode = contentView.getTabCode();
                    if (!TextUtils.isEmpty(tabCode) && tabCode.equals(getCurrentTabCode())) {
                        if (contentView.isFloorEmpty()) {
                            continue;
                        }
                        viewPager.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public int getSelectFloorPosition() {
        // Stays -1 when there is no tab at the current item or no attached page carries its code.
        int currentFragmentSelectPosition = -1;
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        LogUtils.debug("ContentSwitchView", "getSelectFloorPosition tab = " + tab);
        if (tab != null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View view = viewPager.getChildAt(i);
                if (view instanceof ContentView) {
                    ContentView contentView = (ContentView) view;
                    LogUtils.debug("ContentSwitchView", "getSelectFloorPosition contentView = " + contentView.getTabCode());
                    if (tab.getCode().equals(contentView.getTabCode())) {
                        currentFragmentSelectPosition = contentView.getSelectFloorPosition();
                        break;
                    }
                }
            }
        }
        LogUtils.debug("ContentSwitchView", "getSelectFloorPosition currentFragmentSelectPosition = " + currentFragmentSelectPosition);
        return currentFragmentSelectPosition;
    }

    @Override
    public void setOnFocusListener(View.OnFocusChangeListener l) {
        this.onFocusListener = l;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void resetSelectedFloor() {
        // Resets floors on every attached page, not only the current one.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                contentView.resetFloor();
            }
        }
    }

    @Override
    public void notifyGuideVideo(boolean visible) {
        // Only the attached page of the current tab is told; if no tab exists or its page is
        // detached, nothing happens.
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        if (tab != null) {
            String tabCode = tab.getCode();
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View view = viewPager.getChildAt(i);
                if (view instanceof ContentView) {
                    ContentView contentView = (ContentView) view;
                    if (tabCode.equals(contentView.getTabCode())) {
                        contentView.notifyGuideVideo(visible);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setGuideVideoManager(GuideVideoSupportManager manager) {
        contentViewAdapter.setGuideVideoManager(manager);
    }

    @Override
    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface) {
        contentViewAdapter.setProgramInterface(programInterface);
    }

    @Override
    public void setOnContentSwitchListener(PageIndexChangeListener pageIndexChangeListener,
                                           LogoSwitchListener listener,
                                           ExeProcessListener exeProcessListener) {
        this.pageIndexChangeListener = pageIndexChangeListener;
        contentViewAdapter.setLogoSwitchListener(listener);
        // The adapter reports progress to this object rather than to the given listener; the
        // progress methods below forward each event to exeProcessListener.
        contentViewAdapter.setExeProcessListener(this);
        this.exeProcessListener = exeProcessListener;
    }

    @Override
    public void setPluginStateProvider(IPluginStateProvider provider) {
        contentViewAdapter.setPluginStateProvider(provider);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onFocusListener != null) {
            onFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The index listener is notified first. Then each attached page is shown only if it belongs to
     * the selected tab and pageInMultiFloorVisible is true, and hidden otherwise. Example:
     * selecting a tab while the flag is false hides every page, including that tab's own.
     */
    @Override
    public void onPageSelected(int index) {
        LogUtils.debug("ContentSwitchView", "onPageSelected index = " + index);
        if (pageIndexChangeListener != null) {
            pageIndexChangeListener.onPageIndexChanged(index);
        }

        NavPageFlow tab = contentViewAdapter.getItemAtIndex(index);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                boolean isCurrentTab = tab != null && contentView.getTabCode().equals(tab.getCode());
                contentView.pageVisibleOrHide(pageInMultiFloorVisible && isCurrentTab);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every attached page receives the pager's scroll state along with the current item index,
        // not only the current page.
        int position = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                contentView.onPageScrollStateChanged(state, position);
            }
        }
    }

    @Override
    public boolean scrollToBottom() {
        // False when no attached page matches the current tab; otherwise the matching page's own
        // result.
        boolean result = false;
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                if (tab != null && ((ContentView) view).getTabCode().equals(tab.getCode())) {
                    result = contentView.scrollToBottom();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Acts only on the attached page of the current tab; nothing happens if none matches.
     */
    @Override
    public void scrollToTop() {
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                if (tab != null && ((ContentView) view).getTabCode().equals(tab.getCode())) {
                    contentView.scrollToTop();
                    break;
                }
            }
        }

    }

    /**
     * Passed only to the attached page of the current tab; nothing happens if none matches.
     */
    @Override
    public void showFirstFloorTitle(boolean showFirstFloorTitle, int fullOffsetY) {
        NavPageFlow tab = contentViewAdapter.getItemAtIndex(viewPager.getCurrentItem());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                if (tab != null && ((ContentView) view).getTabCode().equals(tab.getCode())) {
                    contentView.showFirstFloorTitle(showFirstFloorTitle, fullOffsetY);
                    break;
                }
            }
        }
    }

    @Override
    public void onMultiFloorScroll(int scrollState, int index) {
        // Only scrollState 0 updates the flag and page visibility, and the flag becomes true at
        // any index other than 0. Example: state 0 at index 3 sets the flag true, shows the
        // current page and hides the others; state 0 at index 0 hides every page.
        if (scrollState == 0) {
            pageInMultiFloorVisible = index != 0;
        }
        // When there is no current tab this is null, so no page counts as current and, at state 0,
        // all are hidden.
        String currTab = getCurrentTabCode();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                boolean fCurrTab = contentView.getTabCode().equals(currTab);
                if (scrollState == 0) {
                    if (fCurrTab) {
                        contentView.pageVisibleOrHide(pageInMultiFloorVisible);
                    } else {
                        contentView.pageVisibleOrHide(false);
                    }
                }
                // The scroll itself goes to the current tab's page for every state, not only 0.
                if (fCurrTab) {
                    contentView.onMultiFloorScroll(scrollState, index);
                }
            }
        }
    }

    @Override
    public void notifyPageConnected() {
        // Every attached page is told of the connection, not only the current one.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                if (contentView != null) {
                    contentView.notifyNetworkConnected();
                }
            }
        }
    }

    /**
     * Broadcast to every attached page, regardless of which tab is current.
     */
    @Override
    public void onPackageSynced() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                contentView.onPackageSynced();
            }
        }
    }

    /**
     * Each attached page receives the same plugin state, whether or not it is the current tab.
     */
    @Override
    public void onPluginStateChanged(PluginState state) {

        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                contentView.onPluginStateChanged(state);
            }
        }
    }

    /**
     * Progress events from the adapter's pages are relayed unchanged to the outer listener when it
     * is set, and dropped otherwise.
     */
    @Override
    public void onTabBeginSwitch(String toTabCode, int effectId) {
        if (exeProcessListener != null) {
            exeProcessListener.onTabBeginSwitch(toTabCode, effectId);
        }
    }

    /**
     * Relayed like onTabBeginSwitch; the log pairs the requested tab with the current one.
     */
    @Override
    public void onTabRequestFloorBegin(String toTabCode, int effectId) {
        if (exeProcessListener != null) {
            exeProcessListener.onTabRequestFloorBegin(toTabCode, effectId);
        }
        LogUtils.debug("ContentSwitchView", "onTabRequestFloorBegin toTabCode = "
                + toTabCode + " currentTabCode = " + getCurrentTabCode());
        if (!TextUtils.isEmpty(getCurrentTabCode()) && getCurrentTabCode().equals(toTabCode)) {

        }
    }

    /**
     * Relayed unchanged to the outer listener when it is set.
     */
    @Override
    public void onTabRequestFloorEnd(String toTabCode, int effectId) {
        if (exeProcessListener != null) {
            exeProcessListener.onTabRequestFloorEnd(toTabCode, effectId);
        }

    }

    /**
     * Relayed unchanged to the outer listener when it is set.
     */
    @Override
    public void onTabBindFloorStart(String toTabCode, int effectId) {
        if (exeProcessListener != null) {
            exeProcessListener.onTabBindFloorStart(toTabCode, effectId);
        }
    }

    /**
     * Relayed like the other progress events, then logged with both the bound tab and the current
     * tab.
     */
    @Override
    public void onTabBindFloorEnd(String toTabCode, int effectId) {
        if (exeProcessListener != null) {
            exeProcessListener.onTabBindFloorEnd(toTabCode, effectId);
        }
        LogUtils.debug("ContentSwitchView", "onTabBindFloorEnd toTabCode = "
                + toTabCode + " currentTabCode = " + getCurrentTabCode());
        if (!TextUtils.isEmpty(getCurrentTabCode()) && getCurrentTabCode().equals(toTabCode)) {
        }
    }

    /**
     * The error-tip visibility is relayed with its tab code, then logged next to the current tab
     * code.
     */
    @Override
    public void onFloorBindErrorTip(String toTabCode, boolean visible) {
        if (exeProcessListener != null) {
            exeProcessListener.onFloorBindErrorTip(toTabCode, visible);
        }
        LogUtils.debug("ContentSwitchView", "onFloorBindErrorTip toTabCode = "
                + toTabCode + " currentTabCode = " + getCurrentTabCode());
        if (!TextUtils.isEmpty(getCurrentTabCode()) && getCurrentTabCode().equals(toTabCode)) {
        }
    }
}
