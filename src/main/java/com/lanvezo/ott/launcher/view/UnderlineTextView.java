package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.smart.R;

/**
 * A list row text that can draw a short accent line under its text (the selected row).
 */
public class UnderlineTextView extends TextView {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowUnderline;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setColor(getResources().getColor(R.color.player_accent));
        mLinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setShowUnderline(boolean showUnderline) {
        if (mShowUnderline != showUnderline) {
            mShowUnderline = showUnderline;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowUnderline) {
            float textWidth = Math.min(getPaint().measureText(String.valueOf(getText())),
                    getWidth() - getPaddingLeft() - getPaddingRight());
            float y = getHeight() - getPaddingBottom() / 2f;
            canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + textWidth, y, mLinePaint);
        }
    }
}
