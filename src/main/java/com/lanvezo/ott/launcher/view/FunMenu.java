/*
 * Builds and controls a horizontal shortcut menu that slides in over a parent view group and back
 * out. init adds a full-size RelativeLayout to the parent, holding a SpringBackViewHolder that
 * wraps a TvRecyclerView. Both start hidden, and the adapter is filled from the items given
 * earlier. show and hide switch the visibility of that layout and the list, optionally through
 * slide animations whose listeners set mShowing and mHiding for the span of the animation so
 * isAnimating can report it. setFunItems and setPageName must be called before init, because the
 * adapter is built only there.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.FunctionAdapter;
import com.lanvezo.ott.launcher.recycleview.TvRecyclerView;
import com.lanvezo.ott.launcher.recycleview.layoutmanager.V7LinearLayoutManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.SpringBackViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FunMenu {

    private final String TAG = "FunMenu";

    private TvRecyclerView mRecyclerView;
    private FunctionAdapter mAdapter;
    /**
     * Read only by initAdapter during init, so calling setFunItems after init does not change the
     * items shown.
     */
    private List<ShortcutItem> mFunItems;
    private Context mContext;
    private RecommendViewJumpUtil mJumpUtil;
    /**
     * True from the start to the end of an animated show; a show without animation never sets it.
     */
    private boolean mShowing;
    /**
     * True from the start to the end of an animated hide; hide also clears it when it returns
     * early.
     */
    private boolean mHiding;
    private SpringBackViewHolder springBackViewHolder;


    public void setFunItems(List<ShortcutItem> funItems) {
        mFunItems = funItems;
    }

    /**
     * Passed to the adapter when init builds it, so it must be set before init.
     */
    private String mPageName;

    public FunMenu(@NonNull Context context) {
        LogUtils.debug(TAG, "FunMenu()");
        mContext = context;
        // The jump helper is fetched from the builder's shared INSTANCE and bound to this menu's
        // context.
        mJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        mJumpUtil.setContext(mContext);
    }

    public void init(ViewGroup parent) {
        LogUtils.debug(TAG, "init()");
        RelativeLayout layout = new RelativeLayout(mContext);
        // The layout fills the whole parent, so the background color set below covers the parent's
        // area while the menu is visible.
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        springBackViewHolder = new SpringBackViewHolder(mContext);
        springBackViewHolder.setOverScrollLength(mContext.getResources().getDimensionPixelSize(R.dimen.px300));
        mRecyclerView = new TvRecyclerView(mContext);
        // When focus reaches an edge of the list, the holder over-scrolls: the left edge passes
        // false and the right edge passes true, while up and down are ignored.
        mRecyclerView.setToBorderListener(new TvRecyclerView.ToBorderListener() {
            @Override
            public void toBorder(int direction) {
                switch (direction) {
                    case View.FOCUS_LEFT:
                        springBackViewHolder.overScroll(false);
                        break;
                    case View.FOCUS_RIGHT:
                        springBackViewHolder.overScroll(true);
                        break;
                }
            }
        });
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.function_menu_bg));
        // The list wraps its own height and is pinned to the top of the layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int verticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_top_bottom);
        int horizontalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_left_right);
        mRecyclerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        springBackViewHolder.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(springBackViewHolder, lp);
        ((ViewGroup) springBackViewHolder.getParent()).setVisibility(View.GONE);
        // The list starts GONE, along with the layout that holds it, so isFunShow reports false
        // until show runs.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setLayoutManager(new V7LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // initAdapter must run before setAdapter; if no items were set, mAdapter stays null and
        // the list is given no adapter.
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only the list's visibility decides this; dealDismiss hides both the list and its layout.
     */
    public boolean isFunShow() {
        return mRecyclerView.getVisibility() == View.VISIBLE;
    }

    public void show(boolean anim, final boolean gotoFirst) {
        // A show while the menu is already visible only clears mShowing and starts nothing.
        if (isFunShow()) {
            mShowing = false;
            return;
        }
        ((ViewGroup) springBackViewHolder.getParent()).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (!anim) {
            // Without animation, focus is placed at once and mShowing is left untouched.
            dealShow(gotoFirst);
            return;
        } else {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_top_in);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (gotoFirst) {
                        // The scroll to the first item happens at the start of the slide, so the
                        // list comes in already at position 0.
                        mRecyclerView.scrollToPosition(0, true);
                    }
                    mShowing = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Focus is placed only after the slide ends, and mShowing is cleared after
                    // that.
                    dealShow(gotoFirst);
                    mShowing = false;
                }
            });
            mRecyclerView.startAnimation(animation);
        }
    }

    public void hide(boolean anim) {
        // Returns when the menu is hidden or a hide animation is already running, clearing mHiding
        // in both cases; a second hide during an animation therefore leaves mHiding false while
        // that animation keeps running.
        if (!isFunShow() || mHiding) {
            mHiding = false;
            return;
        }
        if (!anim) {
            dealDismiss();
            return;
        } else {
            // The views stay visible while the slide-out plays and become GONE only in
            // onAnimationEnd.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mHiding = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHiding = false;
                    dealDismiss();
                }
            });
            mRecyclerView.startAnimation(animation);
        }

    }

    /**
     * Hides the layout, which also carries the background, together with the list.
     */
    private void dealDismiss() {
        ((ViewGroup) springBackViewHolder.getParent()).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * With gotoFirst, item 0 is selected; otherwise the list is asked for its default focus.
     * Visibility is then set again, because show has already made the list visible.
     */
    private void dealShow(boolean gotoFirst) {
        if (gotoFirst) {
            mRecyclerView.setSelection(0);
        } else {
            mRecyclerView.requestDefaultFocus();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        if (mFunItems != null) {
            List<FunctionAdapter.FunctionBean> datas = new ArrayList<>();
            for (int i = 0; i < mFunItems.size(); i++) {
                // Each item becomes a bean whose first value is its index, so the third item gets
                // 2; the item's picture is passed for both picture arguments.
                datas.add(new FunctionAdapter.FunctionBean(i, mFunItems.get(i).getTitle(), mFunItems.get(i).getPic(), mFunItems.get(i).getPic(), mFunItems.get(i).getUrl()));
            }
            mAdapter = new FunctionAdapter<>(mContext, datas, mPageName);
        }
    }

    /**
     * True only while an animated show or hide is between its start and end callbacks.
     */
    public boolean isAnimating() {
        return mShowing || mHiding;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void requestFocus() {
        // The null check covers calls made before init has created the list.
        if (mRecyclerView != null) {
            mRecyclerView.requestFocus();
        }
    }
}
