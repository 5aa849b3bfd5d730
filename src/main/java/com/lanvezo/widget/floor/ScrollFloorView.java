package com.lanvezo.widget.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A grid floor wider than the screen (e.g. the smart channel row): it scrolls sideways so that the
 * focused cell is fully in view, and reports its scroll state (0 idle, 2 settling).
 */
public class ScrollFloorView extends UnScrollFloorView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int SCROLL_DURATION = 300;

    private final Scroller mScroller;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnScrollStateChangeListener mScrollStateChangeListener;

    public interface OnScrollStateChangeListener {
        void onScrollStateChange(int newState);
    }

    public ScrollFloorView(Context context) {
        this(context, null);
    }

    public ScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener listener) {
        mScrollStateChangeListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        scrollToShow(child);
    }

    private int getMaxScrollX() {
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            right = Math.max(right, getChildAt(i).getRight());
        }
        return Math.max(0, right + getPaddingRight() - getWidth());
    }

    private void scrollToShow(View child) {
        if (child == null || getWidth() <= 0) {
            return;
        }
        int viewLeft = getScrollX() + getPaddingLeft();
        int viewRight = getScrollX() + getWidth() - getPaddingRight();
        int dx = 0;
        if (child.getLeft() < viewLeft) {
            dx = child.getLeft() - viewLeft;
        } else if (child.getRight() > viewRight) {
            dx = child.getRight() - viewRight;
        }
        int target = Math.max(0, Math.min(getScrollX() + dx, getMaxScrollX()));
        if (target != getScrollX()) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SCROLL_DURATION);
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mScrollState != SCROLL_STATE_IDLE) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            onScrollStateChanged(state);
            if (mScrollStateChangeListener != null) {
                mScrollStateChangeListener.onScrollStateChange(state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fewer or smaller cells may leave the row narrower than the current scroll.
        int max = getMaxScrollX();
        if (mScroller.isFinished() && getScrollX() > max) {
            scrollTo(max, 0);
        }
    }
}
