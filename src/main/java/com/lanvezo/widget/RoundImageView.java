package com.lanvezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners; each corner has its own
 * radius. Radius 0 leaves the corner square.
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    /** Radii in the order left-top, right-top, right-bottom, left-bottom, as Path wants them. */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    protected boolean hasRadius() {
        for (float r : mRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    /** Clips the canvas to the rounded rectangle of this view; call between save and restore. */
    protected void clipRound(Canvas canvas) {
        if (hasRadius()) {
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        clipRound(canvas);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
