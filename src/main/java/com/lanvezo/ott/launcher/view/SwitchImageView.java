package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.smart.R;

/**
 * A poster image that can draw a focus frame around itself.
 */
public class SwitchImageView extends ImageView {
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowFocus;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mFramePaint.setColor(getResources().getColor(R.color.player_focus_frame));
    }

    public void setShowFocus(boolean showFocus) {
        if (mShowFocus != showFocus) {
            mShowFocus = showFocus;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowFocus) {
            float half = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
    }
}
