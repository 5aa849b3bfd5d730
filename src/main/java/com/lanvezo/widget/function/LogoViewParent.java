/*
 * Shows up to six logo images in two rows, a top row and a bottom row, each with left, center and
 * right cells. setLogos clears both rows, groups the Logo entries by vertical alignment and hands
 * per-row maps of position to image URL to addLogoView. addLogoView creates one ImageView per URL,
 * places it in a RelativeLayout row and starts an asynchronous image load. When an image arrives,
 * its callback resizes the view to the drawable's width and the cell height. The top-right image
 * alone goes through the shared target, which tells the listener so the caller can then read
 * getTopRightLogoMargin.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LogoViewParent extends LinearLayout {
    private static final String TAG = "LogoViewParent";
    /**
     * Logo vertical-alignment values: 1 selects the top row and 3 the bottom row; setLogos drops
     * any logo with another value.
     */
    private static final int[] VERTICAL_VALUE = new int[]{1, 3};
    /**
     * Logo horizontal-alignment values; a value's index here (0, 1, 2) is the cell position: left,
     * center, right.
     */
    private static final int[] HORIZONTAL_VALUE = new int[]{1, 2, 3};

    /**
     * logoShouldShow gets 0 for a top-row view and 1 for a bottom-row view, and decides its
     * starting visibility; onRightLogoReady fires after the top-right drawable has been set.
     */
    public interface LogoListener {
        boolean logoShouldShow(int pos);

        void onRightLogoReady();
    }

    private LogoListener mListener;
    /**
     * Keyed by cell index 0 to 2, not by the alignment value, so key 2 is the right cell; the
     * bottom map follows the same rule.
     */
    private SparseArray<ImageView> mTopViews;
    private SparseArray<ImageView> mBottomViews;
    private int mCellHeight;
    /**
     * The list last passed to setLogos, kept as given, for compareLogoSame.
     */
    private List<Logo> mCacheLogos;

    /**
     * Two null lists count as equal, and one null list against a non-null one does not.
     */
    public boolean compareLogoSame(List<Logo> newLogos) {
        if (newLogos == null && mCacheLogos == null)
            return true;
        if (newLogos == null || mCacheLogos == null)
            return false;
        // Only size and membership are checked, so order is ignored and repeated entries are not
        // counted: [a, a] against [a, b] returns true; contains relies on Logo.equals.
        if (newLogos.size() == mCacheLogos.size()) {
            for (Logo origin : newLogos) {
                if (!mCacheLogos.contains(origin))
                    return false;
            }
            return true;
        }
        return false;
    }

    public void setLogoListener(LogoListener listener) {
        mListener = listener;
    }

    public LogoViewParent(Context context) {
        super(context);
        init();
    }

    public LogoViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the two empty row containers once; addLogoView and setLogos later find them through
     * the ids logo_top and logo_bottom.
     */
    private void init() {
        mCellHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_height);
        final int paddingH = getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_padding_horizontal);
        final int paddingV = getContext().getResources().getDimensionPixelOffset(R.dimen.logo_item_padding_vertical);
        setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding on both sides and vertical padding only at the bottom;
        // getTopRightLogoMargin adds the left padding twice.
        setPadding(paddingH, 0, paddingH, paddingV);
        mTopViews = new SparseArray<ImageView>(3);
        mBottomViews = new SparseArray<ImageView>(3);
        RelativeLayout topRl = new RelativeLayout(getContext());
        LayoutParams llp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRl.setId(R.id.logo_top);
        addView(topRl, llp);
        RelativeLayout bottomRl = new RelativeLayout(getContext());
        llp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomRl.setId(R.id.logo_bottom);
        addView(bottomRl, llp);
    }

    /**
     * Shared by every top-right load, and it looks the view up when the image arrives rather than
     * capturing one, so after setLogos rebuilds the rows it sizes the current right view.
     */
    private SimpleTarget target = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
            LogUtils.error(TAG, "onresoucedready");
            // Key 2 is the right cell; if the top row has no right logo, the callback does nothing
            // and the listener is not notified.
            ImageView iv = mTopViews.get(2);
            if (iv == null) {
                return;
            }
            if (iv.getLayoutParams() != null) {
                // A scale of 1 keeps the width equal to the drawable's intrinsic width and the
                // height equal to the cell height.
                float scale = 1f;
                iv.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * scale);
                iv.getLayoutParams().height = (int) (mCellHeight * scale);
            }
            iv.setImageDrawable(resource);
            // Notified only after the drawable is set, so a getTopRightLogoMargin call from this
            // callback reads the new image.
            if(mListener != null) {
                mListener.onRightLogoReady();
            }
        }
    };

    /**
     * A null or empty map skips that row, so setLogos(null) leaves both rows empty.
     */
    private void addLogoView(SparseArray<String> top, SparseArray<String> bottom) {
        if (top != null && top.size() > 0) {
            ViewGroup vg = findViewById(R.id.logo_top);
            if (vg != null) {
                for (int i = 0; i < HORIZONTAL_VALUE.length; i++) {
                    final int pos = i;
                    // Looks up the URL by alignment value: with top = {1: a, 3: c}, cell 0 gets a,
                    // cell 2 gets c, and cell 1 gets no view.
                    String url = top.get(HORIZONTAL_VALUE[i]);
                    if (url != null) {
                        final ImageView iv = new ImageView(getContext());
                        mTopViews.put(i, iv);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mCellHeight);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        // Cell 0 aligns to the left edge, the last cell to the right edge, and the
                        // middle cell is centered; the scale type below follows the same pattern.
                        lp.addRule((pos == 0 ? RelativeLayout.ALIGN_PARENT_LEFT :
                                        (pos == HORIZONTAL_VALUE.length - 1 ?
                                                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL)),
                                RelativeLayout.TRUE);
                        iv.setScaleType((pos == 0 ? ImageView.ScaleType.FIT_START :
                                (pos == HORIZONTAL_VALUE.length - 1 ?
                                        ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER)));
                        vg.addView(iv, lp);
                        // Only the top-right image uses the shared target that notifies the
                        // listener; the other cells get a callback bound to their own view.
                        if (pos == HORIZONTAL_VALUE.length - 1) {
                            ImageUtils.displayImageView(getContext(), url, target, R.mipmap.ic_logo_bestv);
                        } else {
                            ImageUtils.displayImageView(getContext(), url, new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    LogUtils.error(TAG, "onresoucedready");

                                    if (iv.getLayoutParams() != null) {
                                        float scale = 1f;
                                        iv.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * scale);
                                        iv.getLayoutParams().height = (int) (mCellHeight * scale);
                                    }
                                    iv.setImageDrawable(resource);
                                }
                            }, R.mipmap.ic_logo_bestv);
                        }
                        // The view is added right away and starts VISIBLE or INVISIBLE by the
                        // listener's answer; with no listener it starts INVISIBLE.
                        if (mListener != null && mListener.logoShouldShow(0)) {
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        // The bottom row mirrors the top row, but every cell uses its own callback, so no bottom
        // image notifies the listener.
        if (bottom != null && bottom.size() > 0) {
            ViewGroup vg = findViewById(R.id.logo_bottom);
            if (vg != null) {
                for (int i = 0; i < HORIZONTAL_VALUE.length; i++) {
                    final int pos = i;
                    String url = bottom.get(HORIZONTAL_VALUE[i]);
                    if (url != null) {
                        final ImageView iv = new ImageView(getContext());
                        mBottomViews.put(i, iv);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mCellHeight);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        lp.addRule((pos == 0 ? RelativeLayout.ALIGN_PARENT_LEFT :
                                        (pos == HORIZONTAL_VALUE.length - 1 ?
                                                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL)),
                                RelativeLayout.TRUE);
                        iv.setScaleType((pos == 0 ? ImageView.ScaleType.FIT_START :
                                (pos == HORIZONTAL_VALUE.length - 1 ?
                                        ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER)));
                        vg.addView(iv, lp);
                        ImageUtils.displayImageView(getContext(), url, new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                LogUtils.error(TAG, "onresoucedready");
                                if (iv.getLayoutParams() != null) {
                                    float scale = 1f;
                                    iv.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * scale);
                                    iv.getLayoutParams().height = (int) (mCellHeight * scale);
                                }
                                iv.setImageDrawable(resource);
                            }
                        }, R.mipmap.ic_logo_bestv);
                        if (mListener != null && mListener.logoShouldShow(1)) {
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets every created view in a row to VISIBLE or INVISIBLE; INVISIBLE keeps the layout space,
     * so the cells do not shift.
     */
    public void showLogo(boolean top, boolean bottom) {
        for (int i = 0; i < mTopViews.size(); i++) {
            int key = mTopViews.keyAt(i);
            View v = mTopViews.get(key);
            if (v != null) {
                v.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
            }
        }
        for (int i = 0; i < mBottomViews.size(); i++) {
            int key = mBottomViews.keyAt(i);
            View v = mBottomViews.get(key);
            if (v != null) {
                v.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the view maps before removing the child views, so the shared target no longer finds
     * the old right view.
     */
    public void setLogos(List<Logo> logos) {
        if (mTopViews != null) {
            mTopViews.clear();
        }
        if (mBottomViews != null) {
            mBottomViews.clear();
        }
        ViewGroup vg = findViewById(R.id.logo_top);
        if (vg != null) {
            vg.removeAllViews();
        }
        vg = findViewById(R.id.logo_bottom);
        if (vg != null) {
            vg.removeAllViews();
        }
        // A null list leaves both rows empty, but it is still cached below.
        if (logos == null) {
            addLogoView(null, null);
        } else {
            SparseArray<String> top = null;
            SparseArray<String> bottom = null;
            for (Logo logo : logos) {
                if (logo != null) {
                    // Null entries and logos whose vertical alignment is neither 1 nor 3 are
                    // skipped.
                    if (logo.getVAlign() == VERTICAL_VALUE[0]) {
                        if (top == null) {
                            top = new SparseArray<>(3);
                        }
                        // Logos with the same horizontal alignment overwrite each other, so the
                        // later one wins; values outside 1 to 3 are stored but never shown.
                        top.put(logo.getHAlign(), logo.getPic());
                    } else if (logo.getVAlign() == VERTICAL_VALUE[1]) {
                        if (bottom == null) {
                            bottom = new SparseArray<>(3);
                        }
                        bottom.put(logo.getHAlign(), logo.getPic());
                    }
                }
            }
            addLogoView(top, bottom);
        }
        // Cached after the rebuild, so compareLogoSame compares against the list now on screen.
        mCacheLogos = logos;
    }

    /**
     * 右上角水印按格高缩放后的宽度加两倍左内边距
     */
    public int getTopRightLogoMargin() {
        int end = 0;
        if (mTopViews.size() <= 0) {
            LogUtils.debug(TAG, "top logo is empty.");
        } else {
            ImageView iv = mTopViews.get(2);
            Drawable dr = null;
            if (iv != null && (dr = iv.getDrawable()) != null) {
                LogUtils.debug(TAG, "drawable width=" + dr.getIntrinsicWidth());
            }
            // Multiplies before dividing to keep integer precision: a 200x50 drawable with a 40 px
            // cell height and 10 px left padding gives 200*40/50 + 20 = 180; with no top views or
            // no drawable yet, it returns 0.
            if (dr != null)
                end = dr.getIntrinsicWidth() * mCellHeight / dr.getIntrinsicHeight() + getPaddingLeft() * 2;
        }
        return end;
    }
}
