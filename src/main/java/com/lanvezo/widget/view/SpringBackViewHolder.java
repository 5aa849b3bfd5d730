package com.lanvezo.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Holds a list and, when the list is at its end, pulls its content a little past the end and
 * lets it spring back.
 */
public class SpringBackViewHolder extends FrameLayout {
    private static final long DURATION = 300;
    private int mOverScrollLength;
    private ValueAnimator mAnimator;

    public SpringBackViewHolder(Context context) {
        super(context);
    }

    public SpringBackViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far, in pixels, the content moves past the end before springing back. */
    public void setOverScrollLength(int length) {
        mOverScrollLength = length;
    }

    /**
     * toEnd true: the list is at its right end, so the content moves left; false: at its
     * left end, so it moves right.
     */
    public void overScroll(boolean toEnd) {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        final int distance = toEnd ? -mOverScrollLength : mOverScrollLength;
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Out and back: 0 at the start, the full distance half-way, 0 at the end.
                float offset = distance * (float) Math.sin(Math.PI * f);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setTranslationX(offset);
                }
            }
        });
        mAnimator.start();
    }
}
