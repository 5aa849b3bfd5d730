package com.lanvezo.widget.utils;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws a focus frame over the focused view of a page and moves it, animated, from view to view.
 * The frame lives in the root's overlay, so it never changes the page's layout.
 * Animation flag 1: the frame only; flag 2: the frame, and the focused view also scales up.
 */
public class FocusAnimationUtils {
    public static final int FLAG_FRAME = 1;
    public static final int FLAG_FRAME_AND_SCALE = 2;
    private static final long DURATION = 200;
    private static final float FOCUS_SCALE = 1.08f;

    private final ViewGroup mRoot;
    private final GradientDrawable mFrame;
    private final int mStroke;
    private int mAnimationFlag = FLAG_FRAME;
    private boolean mHideScaleItem;
    private boolean mFrameShown;
    private View mFocusView;
    private ValueAnimator mMoveAnimator;
    private final Rect mFromRect = new Rect();
    private final Rect mToRect = new Rect();

    public FocusAnimationUtils(ViewGroup root) {
        mRoot = root;
        mStroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                root.getResources().getDisplayMetrics());
        mFrame = new GradientDrawable();
        mFrame.setColor(Color.TRANSPARENT);
        mFrame.setStroke(mStroke, Color.WHITE);
        mFrame.setCornerRadius(mStroke * 2);
    }

    public void setAnimationFlag(int flag) {
        mAnimationFlag = flag;
    }

    /** true: while a view is shown scaled (flag 2) the frame is not drawn around it. */
    public void setHideScaleItem(boolean hide) {
        mHideScaleItem = hide;
    }

    /** Moves the frame onto the view (and scales the view up with flag 2). */
    public void setFocusAnimation(View view) {
        if (view == null) {
            return;
        }
        if (mFocusView != null && mFocusView != view) {
            unscale(mFocusView);
        }
        mFocusView = view;
        boolean scale = mAnimationFlag == FLAG_FRAME_AND_SCALE;
        if (scale) {
            view.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(DURATION).start();
        }
        if (scale && mHideScaleItem) {
            hideFrame();
            return;
        }
        computeRect(view, scale, mToRect);
        if (!mFrameShown) {
            mFrame.setBounds(mToRect);
            mRoot.getOverlay().add(mFrame);
            mFrameShown = true;
            return;
        }
        mFromRect.set(mFrame.getBounds());
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
        }
        mMoveAnimator = ValueAnimator.ofFloat(0, 1);
        mMoveAnimator.setDuration(DURATION);
        mMoveAnimator.setInterpolator(new DecelerateInterpolator());
        mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                mFrame.setBounds(
                        (int) (mFromRect.left + (mToRect.left - mFromRect.left) * f),
                        (int) (mFromRect.top + (mToRect.top - mFromRect.top) * f),
                        (int) (mFromRect.right + (mToRect.right - mFromRect.right) * f),
                        (int) (mFromRect.bottom + (mToRect.bottom - mFromRect.bottom) * f));
                mRoot.invalidate();
            }
        });
        mMoveAnimator.start();
    }

    /** Takes the frame away and scales the last view back. */
    public void resetFocus() {
        if (mFocusView != null) {
            unscale(mFocusView);
            mFocusView = null;
        }
        hideFrame();
    }

    /** Puts the frame again on the view that has focus now (e.g. after the page comes back). */
    public void invalidate() {
        View focused = mRoot.findFocus();
        if (focused != null && focused != mRoot) {
            View target = mFocusView != null ? mFocusView : focused;
            mFocusView = null;
            hideFrame();
            setFocusAnimation(target);
        } else {
            resetFocus();
        }
    }

    private void hideFrame() {
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }
        if (mFrameShown) {
            mRoot.getOverlay().remove(mFrame);
            mFrameShown = false;
        }
    }

    private void unscale(View view) {
        if (mAnimationFlag == FLAG_FRAME_AND_SCALE) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        }
    }

    /** The view's bounds in the root, grown by the scale and by the frame's stroke. */
    private void computeRect(View view, boolean scaled, Rect out) {
        out.set(0, 0, view.getWidth(), view.getHeight());
        if (view != mRoot && view.getParent() != null) {
            mRoot.offsetDescendantRectToMyCoords(view, out);
        }
        if (scaled) {
            int dx = (int) (view.getWidth() * (FOCUS_SCALE - 1) / 2);
            int dy = (int) (view.getHeight() * (FOCUS_SCALE - 1) / 2);
            out.inset(-dx, -dy);
        }
        out.inset(-mStroke, -mStroke);
    }
}
