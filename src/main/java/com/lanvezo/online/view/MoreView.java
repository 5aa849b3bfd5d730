package com.lanvezo.online.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The description of the detail header: a few lines of it, cut off with an ellipsis; it takes the focus and a
 * click opens the whole text (the caller's onMoreClick).
 */
public class MoreView extends TextView {
    private static final int MAX_LINES = 3;

    public MoreView(Context context) {
        this(context, null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setFocusable(true);
    }

    /** An empty text hides the view. */
    public void setText(String text, OnClickListener onMoreClick) {
        setText(text);
        setOnClickListener(onMoreClick);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
