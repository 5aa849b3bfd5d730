package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.smart.R;

/**
 * A focus frame that slides over the focused row of the channel lists. It must sit in the same
 * parent as the lists (or an ancestor of them).
 */
public class FloatFocusView extends View {
    private static final long MOVE_MSEC = 150;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mRect = new Rect();

    public FloatFocusView(Context context) {
        this(context, null);
    }

    public FloatFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.player_focus_frame));
        setFocusable(false);
    }

    /** Frames the target view; does nothing when the target is not inside this view's parent. */
    public void moveTo(View target) {
        if (!(getParent() instanceof ViewGroup) || target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        target.getDrawingRect(mRect);
        try {
            parent.offsetDescendantRectToMyCoords(target, mRect);
        } catch (IllegalArgumentException e) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp.width != mRect.width() || lp.height != mRect.height()) {
            lp.width = mRect.width();
            lp.height = mRect.height();
            setLayoutParams(lp);
        }
        float x = mRect.left - getLeft();
        float y = mRect.top - getTop();
        if (getVisibility() == View.VISIBLE) {
            animate().translationX(x).translationY(y).setDuration(MOVE_MSEC).start();
        } else {
            setTranslationX(x);
            setTranslationY(y);
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        animate().cancel();
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
