/*
 * An ImageView that loads a background picture from a URL into a target the caller supplies, with
 * a default drawable passed to the load. A null or empty URL starts no load, so the image already
 * shown stays as it is.
 */
package com.lanvezo.widget.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.R;
import com.bumptech.glide.request.target.SimpleTarget;

@SuppressLint("AppCompatCustomView")
public class RecommendPoolBgView extends ImageView {
    /**
     * Passed to every load as the fallback drawable and exposed publicly so callers can use the
     * same default.
     */
    public static final int DEFAULT_BG = R.drawable.bg_one_whole_default;

    public RecommendPoolBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendPoolBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecommendPoolBgView(Context context) {
        super(context);
    }

    /**
     * The result goes to the given target rather than to this view, so the target decides how the
     * image is applied.
     */
    public void refreshBg(String bgUrl,SimpleTarget target) {
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageUtils.displayImageView(getContext(), bgUrl, target, DEFAULT_BG);
        }
    }
}
