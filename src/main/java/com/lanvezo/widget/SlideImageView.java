package com.lanvezo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

/**
 * RoundImageView that changes its image by sliding: the next image comes in from the right while
 * the current one leaves to the left.
 */
public class SlideImageView extends RoundImageView {
    private static final long SLIDE_DURATION = 500;
    private Drawable mOutDrawable;
    private Drawable mInDrawable;
    private float mProgress;
    private ValueAnimator mAnimator;

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides to the given drawable. With nothing shown yet, or while the view has no size, it is
     * set at once.
     */
    public void setNextDrawable(Drawable next) {
        finishSlide();
        Drawable current = getDrawable();
        if (current == null || next == null || getWidth() <= 0 || getHeight() <= 0) {
            setImageDrawable(next);
            return;
        }
        mOutDrawable = current;
        mInDrawable = next;
        mProgress = 0;
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                    Drawable in = mInDrawable;
                    mOutDrawable = null;
                    mInDrawable = null;
                    setImageDrawable(in);
                }
            }
        });
        mAnimator.start();
    }

    /** Stops any slide and clears the image. */
    public void releaseSlideDrawables() {
        cancelSlide();
        setImageDrawable(null);
    }

    private void cancelSlide() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        mOutDrawable = null;
        mInDrawable = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Jumps a running slide to its end, so the incoming image becomes the current one. */
    private void finishSlide() {
        if (mAnimator != null) {
            Drawable in = mInDrawable;
            cancelSlide();
            setImageDrawable(in);
        }
    }

    /** A drawable set directly replaces the image at once and ends any slide. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        cancelSlide();
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        finishSlide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null || mOutDrawable == null || mInDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int save = canvas.save();
        clipRound(canvas);
        int offset = (int) (width * mProgress);
        mOutDrawable.setBounds(-offset, 0, width - offset, height);
        mOutDrawable.draw(canvas);
        mInDrawable.setBounds(width - offset, 0, 2 * width - offset, height);
        mInDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
