/*
 * Shows a two-pane episode picker: a vertical list of range tabs on the left and a grid of the
 * episodes in the chosen range on the right. show() copies an ItemDetail and the recorded episode
 * from a Builder, sizes the grid, writes the header text, builds the tab labels and opens the tab
 * that holds the recorded episode. Moving focus to another tab, or pressing up or down past the
 * grid's edge rows, calls showTabEpisodes, which refills the single EpisodeAdapter and posts focus
 * requests that retry until the grid has laid out. hide() resets every field so the next show()
 * inflates the layout again.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.databinding.EpisodeSelectionContentBinding;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Is its own OnTabSelectedListener, so the tab adapter's focus events come back into
 * onTabSelected.
 */
public class EpisodeSelectionView extends RelativeLayout implements OnTabSelectedListener {

    private static final String TAG = "EpisodeSelectionView";

    private TextView mTvTotal, mTvUpdate;
    private VerticalGridView mVgTabs;
    private ImageView mImgUpArrow, mImgDownArrow;
    private VerticalGridView mVgEpisodes;

    private TabAdapter mTabAdapter;
    private EpisodeAdapter mEpisodeAdapter;

    /**
     * Episodes are matched to tabs by their episode number; getTabVideoClips stops scanning at the
     * first clip past a tab's end, so this list is expected in ascending episode order.
     */
    private List<VideoClip> mVideoClips;
    private List<EpisodeMark> mEpisodeMarks;

    private int mTotalEpisode;
    private int mUpdateEpisodeNum;
    private String mUpdateEpisodeTitle;

    /**
     * An episode number, not a list position: it is compared against VideoClip.getEpisodeIndex()
     * and against the 1-based tab ranges.
     */
    private int mRecordedEpisodeIndex;
    private boolean mIsNumSelectionStyle = true;
    private boolean mIsNumUpdateStyle = true;
    private boolean mIsAscStyle = true;

    private View.OnClickListener mOnItemClickListener;

    /**
     * Episodes per tab: 30 in number style and 9 in description style, which is three grid rows in
     * both styles (30 / 10 and 9 / 3).
     */
    private int mTabSpan;
    private int mTabCount;
    private int mColumnCount;
    private EpisodeSelectionContentBinding mViewBinding;
    /**
     * Starts at -1 so the first key press is never inside the 100 ms window.
     */
    private long mLastKeyDownTime = -1L;

    /**
     * Carries the inputs for show(); setItemDetail must be called, because exact() reads the
     * detail without a null check.
     */
    public static class Builder {
        private int recordedEpisode;
        private View.OnClickListener itemClickListener;
        private ItemDetail itemDetail;

        public EpisodeSelectionView.Builder setItemDetail(ItemDetail itemDetail) {
            this.itemDetail = itemDetail;
            return this;
        }

        public EpisodeSelectionView.Builder setRecordedEpisodeIndex(int recordedEpisodeIndex) {
            this.recordedEpisode = recordedEpisodeIndex;
            return this;
        }

        public Builder setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }
    }

    public EpisodeSelectionView(Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: exact() needs the bound grid, adjustLayoutParams() needs the column count and
     * tab span from exact(), and initTabs() needs the tab span. A null builder leaves the view as
     * it was.
     */
    public void show(Builder builder) {
        if (builder == null) {
            return;
        }

        // After clear() the binding is null, so the layout is inflated and the view fields are
        // bound again on the next show.
        if (mViewBinding == null) {
            mViewBinding = EpisodeSelectionContentBinding.inflate(
                    LayoutInflater.from(getContext()),
                    this, true);
            mTvTotal = mViewBinding.tvTotal;
            mTvUpdate = mViewBinding.tvUpdate;
            mVgTabs = mViewBinding.vgTabs;
            mImgUpArrow = mViewBinding.imgUpArrow;
            mVgEpisodes = mViewBinding.vgEpisodes;
            mImgDownArrow = mViewBinding.imgDownArrow;

            ImageUtils.loadRes(R.drawable.video_detail_episode_dialog_bg, this);
        }

        exact(builder);

        adjustLayoutParams();

        showUpdate();

        // Dropped so that showTabEpisodes builds a fresh adapter from the new data and treats the
        // display as a first showing, focusing the recorded episode.
        mEpisodeAdapter = null;
        initTabs();

        setVisibility(VISIBLE);
    }

    /**
     * Copies everything from the builder into fields, then derives the tab span and column count
     * from the selection style.
     */
    private void exact(EpisodeSelectionView.Builder builder) {
        ItemDetail itemDetail = builder.itemDetail;
        mTotalEpisode = itemDetail.getEpisodeNum();
        mUpdateEpisodeNum = itemDetail.getUpdateEpisodeNum();
        mUpdateEpisodeTitle = itemDetail.getUpdateEpisodeTitle();

        mRecordedEpisodeIndex = builder.recordedEpisode;

        mIsNumSelectionStyle = itemDetail.isNumSelectionStyle();
        mIsNumUpdateStyle = itemDetail.isNumUpdateStyle();
        mIsAscStyle = itemDetail.isAscStyle();

        mVideoClips = itemDetail.getVideoClip();
        mEpisodeMarks = itemDetail.getEpisodeMarks();

        mOnItemClickListener = builder.itemClickListener;

        mTabSpan = mIsNumSelectionStyle ? 30 : 9;
        mColumnCount = mIsNumSelectionStyle ? 10 : 3;
        mVgEpisodes.setNumColumns(mColumnCount);
    }

    /**
     * The episode grid has no fixed size; it is computed from per-style dimensions held by
     * EpisodeAdapter.getLayoutParams(), read here through a throwaway adapter. That method reads
     * the view's own style flag, so it must run after exact().
     */
    private void adjustLayoutParams() {
        LinearLayout linearContainer =  mViewBinding.linearEpisodes;
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) linearContainer.getLayoutParams();

        EpisodeAdapter episodeAdapter = new EpisodeAdapter(mIsNumSelectionStyle);
        int[] layoutParams = episodeAdapter.getLayoutParams();

        marginLayoutParams.leftMargin = layoutParams[0];

        // Width is one item width plus one gap per column. Height is three rows (tab span / column
        // count, integer division) plus the vertical spacing twice.
        float vgWidth = mColumnCount * layoutParams[1] + mColumnCount * layoutParams[3];
        float vgHeight = (mTabSpan / mColumnCount) * layoutParams[2] + layoutParams[4] * 2;
        float vgVSpace =   layoutParams[4];
        mVgEpisodes.getLayoutParams().width = (int) Math.ceil(vgWidth);
        mVgEpisodes.getLayoutParams().height = (int) Math.ceil(vgHeight);

        mVgEpisodes.setVerticalSpacing((int) vgVSpace);
    }

    /**
     * Number style shows the total count and either the latest episode number or the "complete"
     * text. The other style shows the updated count and the latest episode's title. When that
     * title is empty, the update line is not set.
     */
    private void showUpdate() {
        if (mIsNumUpdateStyle) {
            mTvTotal.setText(String.format(getContext().getString(R.string.detail_video_episode_title_format), mTotalEpisode));
            if (mUpdateEpisodeNum != mTotalEpisode) {
                mTvUpdate.setText(String.format(
                        getContext().getString(R.string.poster_episode_update_to),
                        mUpdateEpisodeNum + ""));
            } else {
                mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
            }
        } else {
            mTvTotal.setText(String.format(
                    getContext().getString(R.string.enterntainment_detail_total_num),
                    mUpdateEpisodeNum + ""));
            if (mUpdateEpisodeNum != mTotalEpisode) {
                if (!TextUtils.isEmpty(mUpdateEpisodeTitle)) {
                    mTvUpdate.setText(String.format(getContext().getString(R.string.video_update_to), mUpdateEpisodeTitle));
                }
            } else {
                mTvUpdate.setText(getContext().getString(R.string.poster_episode_total));
            }
        }
    }

    /**
     * Builds one label per block of mTabSpan episodes, counting up to the updated episode and not
     * the total. Example with 65 updated and span 30: 3 tabs, ascending "1-30", "31-60", "61-65";
     * descending "36-65", "6-35", "1-5", with the last start clamped to 1.
     */
    private void initTabs() {
        mTabCount = (int) Math.ceil(mUpdateEpisodeNum * 1.0f / mTabSpan);
        if (mTabCount > 0) {
            ArrayList<String> tabs = new ArrayList<>();
            int firstTabIndex = 0;
            for (int i = 0; i < mTabCount; i++) {
                int start; // 当前tab起始集数
                int end; // 当前tab结束集数
                if (mIsAscStyle) {
                    start = i * mTabSpan + 1;
                    end = (start + mTabSpan - 1) > mUpdateEpisodeNum ? mUpdateEpisodeNum : (start + mTabSpan - 1);
                } else {
                    end = mUpdateEpisodeNum - i * mTabSpan;
                    start = (end - mTabSpan + 1) > 1 ? (end - mTabSpan + 1) : 1;
                }

                tabs.add(start + "-" + end);

                // The tab holding the recorded episode is opened first; if no tab holds it, tab 0
                // is opened.
                if (mRecordedEpisodeIndex >= start && mRecordedEpisodeIndex <= end) {
                    firstTabIndex = i;
                }
            }
            LogUtils.debug(TAG, "==> initTabs.tabsCount = " + tabs.size()
                    + ", recordedEpisode = " + mRecordedEpisodeIndex
                    + " firstTabIndex = " + firstTabIndex);
            mTabAdapter = new TabAdapter(tabs, firstTabIndex, this);
            mVgTabs.setAdapter(mTabAdapter);

            // false means the episode grid, not the tab list, should take focus.
            showTabEpisodes(firstTabIndex, false);
        }
    }

    /**
     * Shows one tab's episodes. tabRequestFocus is true only when the call comes from a tab
     * gaining focus; in that case focus stays on the tab and no episode is focused.
     */
    private void showTabEpisodes(final int tabIndex, boolean tabRequestFocus) {
        LogUtils.debug(TAG, "==> showTabEpisodes: tabIndex = " + tabIndex + ",tabRequestFocus = " + tabRequestFocus + ",mRecordedEpisodeIndex = " + mRecordedEpisodeIndex);

        // Keeps the tab list from taking focus while the episode grid is being refilled;
        // episodeRequestFocus lifts this once an episode view has focus.
        if (!tabRequestFocus) {
            // 设置选集尝试获取焦点优先
            mVgTabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // Read before the adapter changes, so the new tab can focus the same position the old one
        // had.
        int prevColumn = mVgEpisodes.getSelectedPosition();

        mVgTabs.setSelectedPositionSmooth(tabIndex);
        ArrayList<VideoClip> curTabVideoClips = getTabVideoClips(tabIndex);
        boolean isFirst = false; // 是否首次开始展示剧集
        if (mEpisodeAdapter == null) {
            mEpisodeAdapter = new EpisodeAdapter(tabIndex, mRecordedEpisodeIndex, curTabVideoClips, mEpisodeMarks,
                    mIsNumSelectionStyle, mOnItemClickListener);
            mVgEpisodes.setAdapter(mEpisodeAdapter);
            isFirst = true;
        } else {
            mEpisodeAdapter.setCurTabVideoClips(tabIndex, curTabVideoClips);
        }

        if (!tabRequestFocus) {
            if (isFirst) {
                // On the first showing, focus goes to the recorded episode's position in this tab,
                // or to position 0 when it isn't there.
                int position = 0;
                for (int i = 0; i < curTabVideoClips.size(); i++) {
                    if (curTabVideoClips.get(i) != null
                            && curTabVideoClips.get(i).getEpisodeIndex() == mRecordedEpisodeIndex) {
                        position = i;
                        break;
                    }
                }
                episodeRequestFocus(position);
            } else {
                // Later switches keep the previous position, clamped to the new tab's last item;
                // for example, position 7 in a tab that holds only 5 clips becomes 4. An empty tab
                // gives -1, which the focus runnable neither focuses nor retries.
                if (prevColumn > 0) {
                    if (curTabVideoClips.size() > prevColumn) episodeRequestFocus(prevColumn);
                    else episodeRequestFocus(curTabVideoClips.size() - 1);
                }else {
                    episodeRequestFocus(0);
                }
            }
        }

        // The arrows show only when a tab exists in that direction.
        mImgDownArrow.setVisibility(tabIndex==mTabCount-1?INVISIBLE:VISIBLE);
        mImgUpArrow.setVisibility(tabIndex==0?INVISIBLE:VISIBLE);

        LogUtils.debug(TAG, "<== showTabEpisodes: ");
    }

    /**
     * Posted because the target view exists only after the grid lays out the new data. Both
     * runnables re-post every 50 ms until the view is found; the episode one only for a position
     * the grid holds.
     */
    private void episodeRequestFocus(final int episodeViewIndex) {
        LogUtils.debug(TAG, "==> episodeRequestFocus: episodeViewIndex = " + episodeViewIndex);

        mVgEpisodes.post(new Runnable() {
            @Override
            public void run() {
                final View firstEpisodeView = mVgEpisodes.getLayoutManager().findViewByPosition(episodeViewIndex);
                if (firstEpisodeView != null) {

                    // The grid's selection is moved first so its own record of the selected item
                    // matches the view that takes focus.
                    mVgEpisodes.setSelectedPosition(episodeViewIndex);
                    firstEpisodeView.requestFocus();

                    LogUtils.debug(TAG, "==> episodeRequestFocus. episodeView = " + firstEpisodeView + ",hasFocus = " + firstEpisodeView.isFocused());

                    // 设置tab尝试获取焦点优先
                    mVgTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                } else if (episodeViewIndex >= 0
                        && episodeViewIndex < mVgEpisodes.getAdapter().getItemCount()) {
                    mVgEpisodes.postDelayed(this, 50);
                }
            }
        });

        mVgTabs.post(new Runnable() {
            @Override
            public void run() {
                // Marks the selected tab with the checked but unfocused background once its view
                // exists.
                View tabView = mVgTabs
                        .getLayoutManager()
                        .findViewByPosition(mVgTabs.getSelectedPosition());
                if (tabView != null) {
                    ImageUtils.loadRes(R.drawable.episode_tab_checked_unfocused, tabView);
                } else {
                    mVgTabs.postDelayed(this, 50);
                }
            }
        });
    }

    /**
     * Called by TabAdapter with hasFocus true whenever a tab gains focus. A tab that is already
     * showing is skipped, so focus moving back from the grid to the current tab does not reload
     * the episodes.
     */
    @Override
    public void onTabSelected(View tabView, boolean hasFocus, int selectPos) {
        // 如果tab没发生改变
        if (mEpisodeAdapter != null && selectPos == mEpisodeAdapter.getTabIndex()) {
            LogUtils.debug(TAG, "onTabSelected. the same tab return.");
            return;
        }

        showTabEpisodes(selectPos, hasFocus);
    }

    /**
     * Uses the same range arithmetic as initTabs. Clips are collected in ascending order, and the
     * scan stops at the first clip past the range end. In descending style the result is reversed,
     * so tab "36-65" lists 65 down to 36. A null or empty clip list gives an empty result.
     */
    private ArrayList<VideoClip> getTabVideoClips(int tabIndex) {
        ArrayList<VideoClip> curTabVideoClips = new ArrayList<>();
        if (mVideoClips == null || mVideoClips.size() <= 0) {
            return curTabVideoClips;
        }
        int start; // 当前tab起始集数
        int end; // 当前tab结束集数
        if (mIsAscStyle) {
            start = tabIndex * mTabSpan + 1;
            end = Math.min((tabIndex + 1) * mTabSpan, mUpdateEpisodeNum);
        } else {
            end = mUpdateEpisodeNum - tabIndex * mTabSpan;
            start = Math.max(end - mTabSpan + 1, 1);
        }

        for (int i = 0; i < mVideoClips.size(); i++) {
            VideoClip videoClip = mVideoClips.get(i);
            if (videoClip != null) {
                if (videoClip.getEpisodeIndex() >= start && videoClip.getEpisodeIndex() <= end) {
                    curTabVideoClips.add(videoClip);
                } else if (videoClip.getEpisodeIndex() > end) {
                    // 已超出当前tab的结束集数，结束循环
                    break;
                }
            }
        }

        if (!mIsAscStyle) {
            Collections.reverse(curTabVideoClips);
        }
        return curTabVideoClips;
    }

    public void hide(){
        setVisibility(GONE);
        clear();
    }

    /**
     * A key press arriving less than 100 ms after the previous one is consumed and never reaches
     * the children. Only key downs are timed, so the key up of a press (OK clicks on it) gets through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(System.currentTimeMillis() - mLastKeyDownTime < 100){
                return true;
            }
            mLastKeyDownTime = System.currentTimeMillis();
        }

        // When a tab has focus, up or down clears the focused tab's background if another tab
        // exists in that direction, because focus will move away from it. Right focuses the first
        // episode, and the event still goes on to the children.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(mVgTabs.getFocusedChild() != null){
                View crtFocusView = mVgTabs.getFocusedChild();
                LogUtils.debug(TAG,
                        "==> dispatchKeyEvent: tab focused. focusView = " + crtFocusView);

                switch (event.getKeyCode()){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(hasPrevTab()){
                            ImageUtils.loadRes(R.drawable.transparent, crtFocusView);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if(hasNextTab()){
                            ImageUtils.loadRes(R.drawable.transparent, crtFocusView);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        episodeRequestFocus(0);
                        break;
                }
            }

            // Handles the grid edges. Left from the first column returns focus to the tab list. Up
            // from the first row, or down from the last row, switches tabs. These cases consume
            // the event so the grid does not also move focus.
            if(mVgEpisodes.getFocusedChild() != null){
                View crtFocusView = mVgEpisodes.getFocusedChild();
                int focusPos = mVgEpisodes.getChildAdapterPosition(crtFocusView);
                LogUtils.debug(TAG,
                        "==> dispatchKeyEvent: episode focused. focusPos = " + focusPos);

                switch (event.getKeyCode()){
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if(focusPos % mColumnCount == 0){
                            mVgTabs.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // focusPos below the column count means the top row, for example positions
                        // 0-9 in number style.
                        if(focusPos < mColumnCount && hasPrevTab()){
                            // The tab being left loses its checked background before the previous
                            // tab is shown.
                            View tabView = mVgTabs.getLayoutManager().findViewByPosition(getCrtTabIndex());
                            ImageUtils.loadRes(R.drawable.transparent, tabView);
                            showTabEpisodes(getCrtTabIndex() - 1, false);
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The last row starts at span minus columns: positions 20-29 for span 30
                        // and 10 columns, and 6-8 for span 9 and 3 columns.
                        if(focusPos > mTabSpan - 1 - mColumnCount && hasNextTab()){
                            View tabView = mVgTabs.getLayoutManager().findViewByPosition(getCrtTabIndex());
                            ImageUtils.loadRes(R.drawable.transparent, tabView);
                            showTabEpisodes(getCrtTabIndex() + 1, false);
                            return true;
                        }
                        break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Removes the inflated children and nulls the binding so show() inflates again. The flags go
     * back to the same defaults as their field initializers.
     */
    private void clear() {
        removeAllViews();

        mViewBinding = null;

        mTotalEpisode = 0;
        mUpdateEpisodeNum = 0;
        mUpdateEpisodeTitle = "";

        mRecordedEpisodeIndex = 0;

        mIsNumSelectionStyle = true;
        mIsNumUpdateStyle = true;
        mIsAscStyle = true;

        mVideoClips = null;
        mEpisodeMarks = null;

        mOnItemClickListener = null;

        mTabSpan = 0;
        mTabCount = 0;
        mColumnCount = 0;

        mTabAdapter = null;
        mEpisodeAdapter = null;
        mLastKeyDownTime = -1L;
    }

    /**
     * The tab list's selected position is treated as the current tab, and showTabEpisodes moves it
     * on each switch.
     */
    private int getCrtTabIndex(){
        return mVgTabs.getSelectedPosition();
    }

    private boolean hasPrevTab(){
        return mVgTabs.getSelectedPosition() > 0;
    }

    /**
     * The count test guarantees that a single tab never has a next tab.
     */
    private boolean hasNextTab(){
        return mTabCount > 1 && mVgTabs.getSelectedPosition() < mTabCount - 1;
    }


    private static class TabHolder extends RecyclerView.ViewHolder {
        public TabHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the range labels. Only the first bind of the initially selected position gets the
     * checked background.
     */
    private static class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        private final List<String> mDatas;
        private final OnTabSelectedListener mOnTabSelectedListener;
        private int mInitSelectedSelection;

        TabAdapter(List<String> datas, int initSelectPosition, OnTabSelectedListener listener) {
            this.mDatas = datas;
            this.mInitSelectedSelection = initSelectPosition;
            this.mOnTabSelectedListener = listener;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.episode_selection_view_tab, viewGroup, false);

            return new EpisodeSelectionView.TabHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final EpisodeSelectionView.TabHolder tabHolder, final int position) {
            TextView tabView = (TextView) tabHolder.itemView;
            tabView.setFocusable(true);
            tabView.setFocusableInTouchMode(true);

            tabView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LogUtils.debug(TAG, "==> onFocusChange: view = " + view + ",hasFocus = " + hasFocus + ",position = " + position + ",mInitSelectedSelection = " + mInitSelectedSelection);
                    if (hasFocus) {
                        ImageUtils.loadRes(R.drawable.episode_tab_focused, view);
                        if (mOnTabSelectedListener != null) {
                            mOnTabSelectedListener.onTabSelected(view, true, position);
                        }
                    }
                }
            });

            // Reset to -1 after one use, so rebinding that position later gives it the transparent
            // background.
            if (position == mInitSelectedSelection) {
                ImageUtils.loadRes(R.drawable.episode_tab_checked_unfocused, tabView);
                mInitSelectedSelection = -1;
            } else {
                ImageUtils.loadRes(R.drawable.transparent, tabView);
            }

            tabView.setText(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }
    }

    private static class EpisodeHolder extends RecyclerView.ViewHolder {
        EpisodeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class because it reads the outer click listener, episode marks and style flag. One
     * instance is kept across tab switches and only its clip list is replaced.
     */
    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {
        private int tabIndex;
        private int recordedIndex;
        private List<VideoClip> curTabVideoClips;
        private List<EpisodeMark> episodeMarks;
        private boolean isNumSelectionStyle;
        private View.OnClickListener onItemClickListener;

        EpisodeAdapter(boolean isNumSelectionStyle) {
            this.isNumSelectionStyle = isNumSelectionStyle;
        }

        EpisodeAdapter(int tabIndex,
                       int recordedIndex,
                       List<VideoClip> curTabVideoClips,
                       List<EpisodeMark> episodeMarks,
                       boolean isNumSelectionStyle,
                       View.OnClickListener onItemClickListener) {
            this.tabIndex = tabIndex;
            this.recordedIndex = recordedIndex;
            this.curTabVideoClips = curTabVideoClips;
            this.episodeMarks = episodeMarks;
            this.isNumSelectionStyle = isNumSelectionStyle;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView;
            if (isNumSelectionStyle) {
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.episode_selection_num_item, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.episode_selection_desc_item, viewGroup, false);
            }
            // Every item gets the fixed width and height from getLayoutParams(), which the grid
            // size computed in adjustLayoutParams assumes.
            itemView.getLayoutParams().width = getLayoutParams()[1];
            itemView.getLayoutParams().height = getLayoutParams()[2];
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            return new EpisodeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EpisodeHolder episodeHolder, final int position) {
            View itemView = episodeHolder.itemView;
            VideoClip videoClip = curTabVideoClips.get(position);

            int curEpisodeIndex = videoClip.getEpisodeIndex();
            // The view id is set to the episode number, so the click listener can tell which
            // episode was clicked from the view it receives.
            itemView.setId(curEpisodeIndex);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v);
                    }
                }
            });
            if (isNumSelectionStyle) {
                TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
                tvNum.setText(String.valueOf(curEpisodeIndex));
            } else {
                TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvTitle.setText(videoClip.getVideoTitle());
                tvDesc.setText(videoClip.getVideoDesc());
            }

            // Cleared before binding because recycled views may still show a mark from another
            // episode.
            ImageView imgMark = (ImageView) itemView.findViewById(R.id.img_fee_mark);
            imgMark.setImageDrawable(null);

            String markId = videoClip.getMarkId();
            String markUrl = getMarkUrl(markId);
            if (!TextUtils.isEmpty(markUrl)) {
                ImageUtils.loadImageView(markUrl, imgMark);
                imgMark.setVisibility(VISIBLE);
            } else {
                imgMark.setVisibility(INVISIBLE);
            }

            // Highlights the recorded episode; every other item gets the normal background, which
            // also resets recycled views.
            if (recordedIndex == curEpisodeIndex) {
                itemView.setBackgroundResource(R.drawable.episode_selection_recorded_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.episode_selection_normal_item_bg);
            }
        }

        @Override
        public int getItemCount() {
            return curTabVideoClips.size();
        }

        /**
         * Keeps recordedIndex and the style, and redraws the whole grid with the new tab's clips.
         */
        public void setCurTabVideoClips(int tabIndex, List<VideoClip> curTabVideoClips) {
            this.tabIndex = tabIndex;
            this.curTabVideoClips = curTabVideoClips;
            notifyDataSetChanged();
        }

        public int getTabIndex() {
            return tabIndex;
        }

        /**
         * Returns the picture of the first mark whose id equals markId. An empty id, no marks, or
         * no match gives the empty string.
         */
        private String getMarkUrl(String markId) {
            String markUrl = "";
            if (!TextUtils.isEmpty(markId)
                    && mEpisodeMarks != null
                    && mEpisodeMarks.size() > 0) {
                for (EpisodeMark episodeMark : mEpisodeMarks) {
                    if (markId.equals(episodeMark.getId())) {
                        markUrl = episodeMark.getPic();
                        break;
                    }
                }
            }
            return markUrl;
        }

        /**
         * Computed once per adapter instance. Indexes: 0 left margin of the grid container, 1 item
         * width, 2 item height, 3 horizontal gap per column, 4 vertical spacing.
         */
        private int[] mLayoutParam;

        public int[] getLayoutParams() {
            if (mLayoutParam != null) {
                return mLayoutParam;
            }

            mLayoutParam = new int[5];
            // Reads the outer view's style flag, not this adapter's own field.
            if (mIsNumSelectionStyle) {
                Resources resources = EpisodeSelectionView.this.getResources();
                mLayoutParam[0] = resources.getDimensionPixelOffset(R.dimen.px118);
                mLayoutParam[1] = resources.getDimensionPixelOffset(R.dimen.px94);
                mLayoutParam[2] = resources.getDimensionPixelOffset(R.dimen.px94);
                mLayoutParam[3] = resources.getDimensionPixelOffset(R.dimen.px31);
                mLayoutParam[4] = resources.getDimensionPixelOffset(R.dimen.px7);
            } else {
                Resources resources = EpisodeSelectionView.this.getResources();
                mLayoutParam[0] = resources.getDimensionPixelOffset(R.dimen.px28);
                mLayoutParam[1] = resources.getDimensionPixelOffset(R.dimen.px466);
                mLayoutParam[2] = resources.getDimensionPixelOffset(R.dimen.px94);
                mLayoutParam[3] = resources.getDimensionPixelOffset(R.dimen.px24);
                mLayoutParam[4] = resources.getDimensionPixelOffset(R.dimen.px7);
            }
            return mLayoutParam;
        }
    }
}
