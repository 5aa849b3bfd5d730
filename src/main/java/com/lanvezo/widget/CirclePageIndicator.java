package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page; the selected page's dot is filled white, the others are dim.
 */
public class CirclePageIndicator extends View {
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelection;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mNormalPaint.setColor(0x80FFFFFF);
        mSelectedPaint.setColor(Color.WHITE);
    }

    public void setCount(int count) {
        if (mCount != count) {
            mCount = Math.max(0, count);
            requestLayout();
        }
        invalidate();
    }

    public void setSelection(int selection) {
        mSelection = selection;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getSelection() {
        return mSelection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = mCount <= 0 ? 0 : (int) Math.ceil(mCount * 2 * mRadius + (mCount - 1) * mGap);
        int width = contentWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float contentWidth = mCount * 2 * mRadius + (mCount - 1) * mGap;
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row is centred in the space between the paddings.
        float x = getPaddingLeft() + (inner - contentWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == mSelection ? mSelectedPaint : mNormalPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
