/*
 * Pages one ContentViewImpl per navigation tab and matches pages by the tab's code rather than by
 * position or object identity. The adapter installs itself as each new page's click, focus,
 * guide-video, program and logo listener, and relays each callback to the outer listener set on
 * it. When no outer listener is set, a callback does nothing or returns null. setAllTabs replaces
 * the tab list without notifying, so the pager sees the change only after notifyDataSetChanged,
 * which then calls getItemPosition to keep or drop each existing page by comparing tab codes.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.fragment.ContentViewImpl;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * 内容区PagerAdapter
 */

public class ContentViewAdapter extends PagerAdapter
        implements View.OnClickListener,
        View.OnFocusChangeListener,
        TypeChangeCellViewGroup.ProgramInterface,
        IGuideVideoViewManager,
        LogoSwitchListener{

    private static final String TAG = "ContentViewAdapter";

    private View.OnFocusChangeListener onFocusChangeListener;
    private View.OnClickListener onClickListener;

    /**
     * Owned by the adapter: setAllTabs copies the entries in, so later edits to the caller's list
     * do not change the pages.
     */
    private final List<NavPageFlow> mTabs = new ArrayList<>();

    private TypeChangeCellViewGroup.ProgramInterface programInterface;
    private IGuideVideoViewManager guideVideoManager;
    private LogoSwitchListener logoSwitchListener;
    private ExeProcessListener exeProcessListener;
    private IPluginStateProvider pluginStateProvider;

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Both arguments must be ContentView instances with equal tab codes, so any page showing
        // the same tab counts as a match. If the view's tab code is null, equals throws a
        // NullPointerException.
        boolean result = false;
        if ((view instanceof ContentView) && (object instanceof ContentView)) {
            ContentView contentView = (ContentView) view;
            ContentView contentView1 = (ContentView) object;
            result = contentView.getTabCode().equals(contentView1.getTabCode());
        }

        LogUtils.debug(TAG,  "isViewFromObject " + "isViewFromObject = " + result);
        return result;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ContentViewImpl contentView = null;

        // 复用容器中已有的同栏目视图, 防止重复添加
        String currentTabCode = mTabs.get(position).getCode();
        // Looks for a child already showing this tab. Such a child can still be attached because
        // destroyItem does not always remove the view.
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof ContentViewImpl) {
                String tabCode = ((ContentViewImpl) childView).getTabCode();
                if (currentTabCode.equals(tabCode)) {
                    contentView = (ContentViewImpl) childView;
                    break;
                }
            }
        }

        LogUtils.debug(TAG,  "instantiateItem " + "currentTabCode = " + currentTabCode + " found contentView = " + (contentView != null));

        // Only newly created pages are wired up. A reused page keeps the listeners, tab code and
        // position tag it was given at creation, even if the tab's position has since changed.
        if (contentView == null) {
            contentView = new ContentViewImpl(container.getContext());
            contentView.setOnItemFocusChangeListener(this);
            contentView.setOnItemClickListener(this);
            contentView.setGuideVideoManager(this);
            contentView.setProgramInterface(this);
            contentView.setContentSwitchListener(this);
            // The process listener and plugin provider are read here, once per page, so setting
            // them later does not reach pages that already exist.
            contentView.setExeProcessListener(exeProcessListener, mTabs.get(position).getCode());
            contentView.setPluginStateProvider(pluginStateProvider);
            container.addView(contentView);
            contentView.bindTabCodeAndPosition(mTabs.get(position).getCode(), position);
            contentView.setTag(position);
        }

        LogUtils.debug(TAG,  "set tab instantiateItem position = " + position +" view size = "+container.getChildCount() );
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed only when the container holds three or more children, or when the
        // tab now at this position has a different code. With two children and the same code still
        // at this position, the view stays attached and instantiateItem reuses it. If position is
        // past the end, item is null and the view stays unless there are three or more children.
        if (object instanceof ContentViewImpl) {
            ContentViewImpl tabView = (ContentViewImpl) object;
            NavPageFlow item = getItemAtIndex(position);
            Log.d(TAG, "destroyItem: before " + tabView.getTabCode() + " item tab = " + item);
            // 清理其余的栏目
            if (container.getChildCount() >= 3
                    || (item != null && !item.getCode().equals(tabView.getTabCode()))) {
                container.removeView(tabView);
            }
            Log.d(TAG, "destroyItem: after " + container.getChildCount());
        }
    }

    /**
     * Passing null simply empties the tab list.
     */
    public void setAllTabs(List<NavPageFlow> pages) {
        mTabs.clear();
        if (pages != null) {
            mTabs.addAll(pages);
        }
    }

    /**
     * 检查已经存在的view, 判断是否保留/移除该view
     * @return POSITION_NONE: 表示该view是老的view,需要移除
     *          POSITION_UNCHANGED: 重用原有的view
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // An invalidated page always gets POSITION_NONE. Otherwise the page survives only if the
        // tab at its stored index still has its code. For example, if tabs [A,B] become [B,A],
        // page A at index 0 now sees B and gets POSITION_NONE. Non-ContentView objects fall
        // through to PagerAdapter's default, POSITION_UNCHANGED.
        int result = POSITION_NONE;
        if (object instanceof ContentView) {
            ContentView contentView = (ContentView) object;
            if (contentView.isPageInvalidate()) {
                LogUtils.debug(TAG,  "getItemPosition " + "POSITION_NONE");
                result = POSITION_NONE;
            } else {
                int tabIndex = contentView.getTabIndex();
                NavPageFlow item = getItemAtIndex(tabIndex);
                LogUtils.debug(TAG,  "getItemPosition " + "tabIndex = " +tabIndex + " oldCode = " + contentView.getTabCode() + " newCode = " + (item == null?null:item.getCode()) );
                if (item != null && item.getCode().equals(contentView.getTabCode())) {
                    result = POSITION_UNCHANGED;
                }
            }
        } else {
            result =  super.getItemPosition(object);
        }
        return result;
    }

    public void setOnContentItemFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.onFocusChangeListener = focusChangeListener;
    }

    public void setOnContentItemClickListener(View.OnClickListener contentItemClickListener) {
        this.onClickListener = contentItemClickListener;
    }

    public NavPageFlow getItemAtIndex(int position) {
        // Only the upper bound is checked, so a position at or past the end yields null while a
        // negative position throws IndexOutOfBoundsException.
        return position < getCount() ? mTabs.get(position) : null;
    }

    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This and the relays below forward to the outer listener when one is set and otherwise
        // drop the event.
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setGuideVideoManager(IGuideVideoViewManager videoManager) {
        this.guideVideoManager = videoManager;
    }

    @Override
    public void onVideoViewVisible(GuideVideoView guideVideoView) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewVisible(guideVideoView);
        }
    }

    @Override
    public void onVideoViewInvisible(GuideVideoView guideVideoView) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewInvisible(guideVideoView);
        }
    }

    @Override
    public void onVideoViewScrolling(GuideVideoView guideVideoView) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewScrolling(guideVideoView);
        }
    }

    @Override
    public void onVideoSurfaceAvailable(GuideVideoView mVideoView, boolean available) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoSurfaceAvailable(mVideoView, available);
        }
    }

    @Override
    public RecommendItem getCurrentRecommendItem(GuideVideoView guideVideoView) {
        return guideVideoManager == null ? null : guideVideoManager.getCurrentRecommendItem(guideVideoView);
    }

    @Override
    public void getProgram(String recommendCode, TypeChangeCellViewGroup.ChannelConsumerInterface consumerInterface) {
        if (programInterface != null) {
            programInterface.getProgram(recommendCode, consumerInterface);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        // Returns null when no program interface has been set.
        return programInterface == null ? null : programInterface.getCurrentPlayChannel();
    }

    @Override
    public Pair<Program, String> getRecommendProgram(String recommendCode, String channelCode) {
        return programInterface == null ? null : programInterface.getRecommendProgram(recommendCode, channelCode);
    }

    /**
     * Logo发生切换了
     * @param logos logo 数据
     */
    @Override
    public void onLogoChanged(List<Logo> logos) {
        // Forwards logo changes from any page to the single outer listener.
        if (logoSwitchListener != null) {
            logoSwitchListener.onLogoChanged(logos);
        }
    }

    public void setLogoSwitchListener(LogoSwitchListener logoSwitchListener) {
        this.logoSwitchListener = logoSwitchListener;
    }

    public void setExeProcessListener(ExeProcessListener exeProcessListener) {
        // Reaches only pages created after this call, because instantiateItem hands the listener
        // to a page only when it creates it.
        this.exeProcessListener = exeProcessListener;
    }

    public void setPluginStateProvider(IPluginStateProvider pluginStateProvider) {
        // Like the process listener, this is given only to pages created after it is set.
        this.pluginStateProvider = pluginStateProvider;
    }
}
