package com.lanvezo.widget.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;

/**
 * A floor laid out as a fixed grid: each cell sits at its column and row (grid units from its
 * recommend) with the floor's spacing between cells.
 */
public class UnScrollFloorView extends FloorView<Floor> {

    public UnScrollFloorView(Context context) {
        super(context);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemHeights == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.getLeft() * (itemWidth + space);
            int top = getPaddingTop();
            // Rows above the cell, each followed by one space.
            for (int k = 0; k < lp.getTop() && k < itemHeights.length; k++) {
                top += itemHeights[k] + space;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
