/*
 * Binds a string to a TextView, showing the view when the text is non-empty and hiding it
 * otherwise, and logs every call.
 */
package com.lanvezo.online.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class TextBindingAdapter {

    public static void setTextOrInvisible(TextView textView, String text) {
        LogUtils.debug("TextBindingAdapter", "==> setTextOrInvisible. textView = " + textView + ",text = " + text);
        // A null view is ignored after the debug log.
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // INVISIBLE keeps the view's space, and its previous text is left unchanged.
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setTextOrGone(TextView textView, String text) {
        LogUtils.debug("TextBindingAdapter", "==> setTextOrGone. textView = " + textView + ",text = " + text);
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // GONE takes the view out of the layout, unlike setTextOrInvisible.
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
