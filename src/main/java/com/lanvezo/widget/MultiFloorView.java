package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Floors stacked from top to bottom, each as wide as this view and as high as given when added
 * (MATCH_PARENT: as high as this view). It shows one floor at a time at its top: scrollToIndex
 * scrolls smoothly to floor i. The second floor and all below it are moved by the second-floor
 * padding; a negative padding lets the second floor overlap the bottom of the first.
 */
public class MultiFloorView extends ViewGroup {
    /** Scroll states passed to the listener, as in RecyclerView. */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int SCROLL_DURATION = 400;

    private final Scroller mScroller;
    private int mScrollIndex = 0;
    private int mSecondFloorPadding = 0;
    private boolean mFirstFloorCouldOpen = true;
    private boolean mScrolling;
    private ScrolledFinishLisener mListener;

    /** state: SCROLL_STATE_SETTLING when a scroll to index starts, SCROLL_STATE_IDLE when it ends. */
    public interface ScrolledFinishLisener {
        void onScrollIndexChange(int state, int index);
    }

    public MultiFloorView(Context context) {
        this(context, null);
    }

    public MultiFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        setClipChildren(false);
    }

    /** Adds a floor below the others; height in pixels or ViewGroup.LayoutParams.MATCH_PARENT. */
    public void addView(View child, int height) {
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setSecondFloorPadding(int padding) {
        mSecondFloorPadding = padding;
        requestLayout();
    }

    public void setScrollIndexChangeLisener(ScrolledFinishLisener listener) {
        mListener = listener;
    }

    public int getScrollIndex() {
        return mScrollIndex;
    }

    public boolean isFirstFloorCouldOpen() {
        return mFirstFloorCouldOpen;
    }

    /** Closing the first floor while it is shown moves to the second floor. */
    public void setFirstFloorCouldOpen(boolean couldOpen) {
        mFirstFloorCouldOpen = couldOpen;
        if (!couldOpen && mScrollIndex == 0 && getChildCount() > 1) {
            scrollToIndex(1);
        }
    }

    /** Only records whether the first floor may be shown. */
    public void setFirstFloorCouldOpenOnly(boolean couldOpen) {
        mFirstFloorCouldOpen = couldOpen;
    }

    public void scrollToIndex(int index) {
        if (getChildCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        int target = getFloorTop(index);
        if (index == mScrollIndex && target == getScrollY() && !mScrolling) {
            return;
        }
        mScrollIndex = index;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScrolling = true;
        if (mListener != null) {
            mListener.onScrollIndexChange(SCROLL_STATE_SETTLING, mScrollIndex);
        }
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mScrolling) {
            mScrolling = false;
            scrollTo(0, getFloorTop(mScrollIndex));
            if (mListener != null) {
                mListener.onScrollIndexChange(SCROLL_STATE_IDLE, mScrollIndex);
            }
        }
    }

    /** Top of floor index in this view's content, from the measured heights. */
    private int getFloorTop(int index) {
        int top = 0;
        for (int i = 0; i < index && i < getChildCount(); i++) {
            top += getChildAt(i).getMeasuredHeight();
            if (i == 0) {
                top += mSecondFloorPadding;
            }
        }
        return top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeight = lp.height >= 0 ? lp.height : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
            if (i == 0) {
                top += mSecondFloorPadding;
            }
        }
        if (!mScrolling) {
            scrollTo(0, getFloorTop(mScrollIndex));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
