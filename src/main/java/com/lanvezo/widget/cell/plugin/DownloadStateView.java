/*
 * Draws an overlay for a plugin tile from an integer UI state, a progress value clamped to 0 to
 * 100, and a focus flag, all set by its owner. Each setter stores its value and invalidates.
 * onDraw paints nothing for state 0. Other states clip to a rounded rectangle, then draw a
 * shrinking progress mask, a filled dot, or a dimming mask with a centred label that appears only
 * while focused. onMeasure sets the overlay rectangles and text position from the view size, so
 * drawing relies on it having run.
 */
package com.lanvezo.widget.cell.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.plugin.ui.UiStateChangeable;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class DownloadStateView extends View implements UiStateChangeable, UIFocusChangable {
    private static final int DEFAULT_CONNER = R.dimen.round_conner_none_radius;

    private int mProgress;
    private float mRoundConnerRadius;
    private boolean mFocused = false;
    private final Rect mPluginCornerMarkRect = new Rect();
    private final Rect mRect = new Rect();
    private final Rect tmpRect = new Rect();
    private final Rect mTextRect = new Rect();
    private final Paint mTextPaint = new Paint();
    private float mTextX;
    private float mTextY;
    private int mTextYOffset;
    private String mInstallStr = getResources().getString(R.string.DownloadView_install);
    private String mInvalidStr = getResources().getString(R.string.DownloadView_invalid);
    private String mUpdateStr = getResources().getString(R.string.DownloadView_update);

    private final Paint mRedPointPaint;
    private final Paint mMaskPaint;
    private int mCurrentUiState; //当前UI状态


    public DownloadStateView(Context context) {
        this(context, null);
    }

    public DownloadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The label strings are field initialisers, which run after the View superclass
        // constructor and before this body, so initTextRect can already measure mInstallStr.
        initTextRect();
        mRedPointPaint = new Paint();
        mRedPointPaint.setAntiAlias(true);
        mRedPointPaint.setColor(0xFFFF3C00);
        mRedPointPaint.setStyle(Paint.Style.FILL);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(Color.parseColor("#B3000000"));
        mRoundConnerRadius = getResources().getDimension(DEFAULT_CONNER);
    }

    /**
     * 设置圆角半径
     */
    public void setRoundConnerRadius(float redius) {
        mRoundConnerRadius = redius;
        // postInvalidate allows the radius to be changed from a non-UI thread; the new clip
        // applies on the next draw.
        postInvalidate();
    }

    private void initTextRect() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(32);
        mTextPaint.setAntiAlias(true);
        int length = mInstallStr.length();
        // Only the install label is measured, so its width sets the horizontal text position used
        // for every label.
        mTextPaint.getTextBounds(mInstallStr, 0, length, mTextRect);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Adding this offset to the view height and halving gives a baseline that centres the
        // glyphs vertically: with ascent -30 and descent 8 the offset is 22, and a 100 px tall
        // view gets a baseline of (100 + 22) / 2 = 61.
        mTextYOffset = Math.abs(fontMetrics.ascent) - fontMetrics.descent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawConnerByState(canvas);
    }

    private void drawConnerByState(Canvas canvas) {
        if (mCurrentUiState == 0) {
            return;
        }
        // save and restore keep the rounded clip from affecting later drawing on the same canvas.
        canvas.save();

        // Traces a rectangle with quadratic corners of the given radius; a radius of zero or less
        // skips clipping and leaves the corners square.
        if (mRoundConnerRadius > 0) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            Path path = new Path();
            path.moveTo(mRoundConnerRadius, 0);
            path.lineTo(w - mRoundConnerRadius, 0);
            path.quadTo(w, 0, w, mRoundConnerRadius);
            path.lineTo(w, h - mRoundConnerRadius);
            path.quadTo(w, h, w - mRoundConnerRadius, h);
            path.lineTo(mRoundConnerRadius, h);
            path.quadTo(0, h, 0, h - mRoundConnerRadius);
            path.lineTo(0, mRoundConnerRadius);
            path.quadTo(0, 0, mRoundConnerRadius, 0);
            canvas.clipPath(path);
        }

        switch (mCurrentUiState) {
            case 3:
                // The mask runs from the top down to a bottom edge that rises as progress grows,
                // uncovering the tile from below. With a 200 px height and progress 25, the bottom
                // is 200 - 50 = 150, and at 100 the mask vanishes. The left and top of tmpRect
                // stay 0.
                tmpRect.bottom = (int) (mRect.bottom - mRect.height() * mProgress / 100f);
                canvas.drawRect(tmpRect, mMaskPaint);
                break;
            case 1:
            case 8:
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mInstallStr, mTextX, mTextY, mTextPaint);
                }
                break;
            case 2:
            case 7:
                // In these states the dot is drawn whether focused or not, centred 18 px in from
                // the top-right corner with a 10 px radius.
                canvas.drawCircle(mRect.right - 18, mRect.top + 18, 10, mRedPointPaint);
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mUpdateStr, mTextX, mTextY, mTextPaint);
                }
                break;
            case 4:
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mInvalidStr, mTextX, mTextY, mTextPaint);
                }
                break;
            default:
                break;
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Top-right square, 69 px on each side, recomputed on each measure.
        final int cornerMarkSize = 69;
        mPluginCornerMarkRect.set(getMeasuredWidth() - cornerMarkSize,
                0,
                getMeasuredWidth(),
                cornerMarkSize);

        // mRect and tmpRect keep left and top at 0, so only their right and bottom edges follow
        // the measured size.
        mRect.bottom = getMeasuredHeight();
        mRect.right = getMeasuredWidth();
        tmpRect.bottom = getMeasuredHeight();
        tmpRect.right = getMeasuredWidth();
        // Centres the measured install label horizontally; the subtraction and division are on
        // ints, so an odd difference rounds toward zero.
        mTextX = (mRect.right - mTextRect.width()) / 2;
        mTextY = (mRect.bottom + mTextYOffset) / 2;
    }

    @Override
    public void setProgress(int progress) {
        LogUtils.debug("DownloadStateView","setProgress: "+progress);
        // Clamps the value to 0..100 so the state 3 mask stays inside the view: -5 stores 0, and
        // 150 stores 100.
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > 100) {
            mProgress = 100;
        } else {
            mProgress = progress;
        }
        invalidate();
    }

    public int getProgress(){
        return mProgress;
    }

    @Override
    public void setUiState(int state) {
        mCurrentUiState = state;
        invalidate();
    }

    @Override
    public int getUiState() {
        return mCurrentUiState;
    }

    /**
     * Focus controls the dimming mask and label in the states that show them; the progress mask
     * and the dot ignore it.
     */
    public void onFocusChanged(boolean focused) {
        mFocused = focused;
        invalidate();
    }

}
