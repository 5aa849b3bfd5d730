/*
 * Shows a row heading as white, non-focusable text sized from a dimension resource, with margins
 * built in getDefaultLayoutParams. bindData shows the text only when given a String and hides the
 * view otherwise.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;

/**
 * Description: 电影详情页title展示类
 */
public class VideoDetailTitleView extends AppCompatTextView implements IItemView {

    public VideoDetailTitleView(Context context) {
        this(context, null);
    }

    public VideoDetailTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(0xFFFFFFFF);
        // COMPLEX_UNIT_PX makes the resource's pixel size apply unscaled instead of being read as
        // sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px40));
        // Headings are left out of the focus order.
        setFocusable(false);
        setLayoutParams(getDefaultLayoutParams());
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void bindData(Object object) {
        // Any non-String, null included, hides the view and keeps the old text.
        if (object instanceof String) {
            setVisibility(View.VISIBLE);
            setText((String) object);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Width stays 0 here; only the height, right, top and bottom margins are set.
     */
    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.rightMargin = VideoDetailRowFactory.ROW_ITEM_GAP;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.topMargin=res.getDimensionPixelSize(R.dimen.px35);
        lp.bottomMargin=res.getDimensionPixelSize(R.dimen.px24);
        return lp;
    }
}
