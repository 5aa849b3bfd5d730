package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView for D-pad use. It remembers the selected (last focused) position, gives focus back
 * to it, can keep the focused item centred, and can report when focus would leave the list at an
 * end.
 */
public class TvRecyclerView extends RecyclerView {
    private boolean mCenterFocus;
    private int mItemTitleHeight;
    private int mSelectedPosition = 0;
    private ToBorderListener mToBorderListener;

    /** Told the direction in which focus tried to leave the list. */
    public interface ToBorderListener {
        void toBorder(int direction);
    }

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        // a focused item grows over the list's padding (the pages pad their lists and let children draw outside)
        setClipToPadding(false);
    }

    /** Keeps the focused item in the middle of the list while focus moves. */
    public void setCenterFocus(boolean centerFocus) {
        mCenterFocus = centerFocus;
    }

    /** Same as setCenterFocus. */
    public void setSelectedItemAtCentered(boolean centered) {
        setCenterFocus(centered);
    }

    /**
     * Height of the title drawn above each item (by an item decoration); it is kept in view
     * together with the item when the item is centred.
     */
    public void setItemTitleHeight(int height) {
        mItemTitleHeight = height;
    }

    public void setToBorderListener(ToBorderListener listener) {
        mToBorderListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    /** Makes the position the selected one and scrolls to it; requestFocus then focuses it. */
    @Override
    public void scrollToPosition(int position) {
        mSelectedPosition = position;
        super.scrollToPosition(position);
    }

    public void scrollToPosition(int position, boolean smooth) {
        if (smooth) {
            mSelectedPosition = position;
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    /** Scrolls to the position and focuses its item once it is laid out. */
    public void setSelection(final int position) {
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                requestDefaultFocus();
            }
        });
    }

    /** Focuses the selected item, or the first item shown when the selected one is not laid out. */
    public boolean requestDefaultFocus() {
        View view = getSelectedView();
        if (view == null && getChildCount() > 0) {
            view = getChildAt(0);
        }
        if (view != null && view.requestFocus()) {
            return true;
        }
        return super.requestFocus(FOCUS_DOWN, null);
    }

    private View getSelectedView() {
        LayoutManager lm = getLayoutManager();
        return lm == null || mSelectedPosition < 0 ? null : lm.findViewByPosition(mSelectedPosition);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View view = getSelectedView();
        if (view != null && view.getVisibility() == VISIBLE
                && view.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // During layout and scrolling a focused item is only re-attached; that is no focus move.
        boolean moved = !isComputingLayout();
        int position = getChildAdapterPosition(child);
        if (moved && position != NO_POSITION) {
            mSelectedPosition = position;
        }
        super.requestChildFocus(child, focused);
        if (moved && mCenterFocus && child != null) {
            scrollToCenter(child);
        }
    }

    private void scrollToCenter(View child) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }
        if (lm.canScrollHorizontally()) {
            int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            int dx = childCenter - center;
            if (dx != 0) {
                smoothScrollBy(dx, 0);
            }
        } else if (lm.canScrollVertically()) {
            int space = getHeight() - getPaddingTop() - getPaddingBottom();
            int top = child.getTop() - mItemTitleHeight;
            int height = child.getBottom() - top;
            int dy;
            if (height >= space) {
                // Too tall to centre: show its title and top.
                dy = top - getPaddingTop();
            } else {
                dy = top - (getPaddingTop() + (space - height) / 2);
            }
            if (dy != 0) {
                smoothScrollBy(0, dy);
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (mToBorderListener != null && (next == null || !isDescendant(next))) {
            mToBorderListener.toBorder(direction);
            LayoutManager lm = getLayoutManager();
            boolean alongList = lm != null
                    && ((lm.canScrollHorizontally() && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT))
                    || (lm.canScrollVertically() && (direction == FOCUS_UP || direction == FOCUS_DOWN)));
            // At an end of the list focus stays on the item; across the list it may leave.
            if (alongList || next == null) {
                return focused;
            }
        }
        return next;
    }

    private boolean isDescendant(View view) {
        View v = view;
        while (v != null) {
            if (v == this) {
                return true;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The focused item is drawn last, so its focus scale shows over its neighbours.
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i < focusIndex ? i : i + 1;
    }
}
