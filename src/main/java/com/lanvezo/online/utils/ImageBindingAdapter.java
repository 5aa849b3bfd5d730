package com.lanvezo.online.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.lanvezo.ott.ui.utils.ImageUtils;

/**
 * Image binding of the data binding layouts: loads url into the view, showing placeholder while it loads,
 * when it fails and when there is no url.
 */
public class ImageBindingAdapter {

    public static void loadIamge(ImageView imageView, String url, Drawable placeholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        ImageUtils.loadImageView(url, imageView, options, null, 0, null);
    }
}
