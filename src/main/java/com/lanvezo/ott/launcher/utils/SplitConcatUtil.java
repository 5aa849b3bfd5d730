package com.lanvezo.ott.launcher.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Shows a separated list ("a;b;c") joined for display ("a / b / c"), keeping only the leading
 * parts that fit the text view's width.
 */
public class SplitConcatUtil {

    private SplitConcatUtil() {
    }

    public static void displayMaxConcatInfo(TextView textView, String info, String separator, String joiner) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            textView.setText("");
            return;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        StringBuilder shown = new StringBuilder();
        for (String part : info.split(Pattern.quote(separator))) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            String candidate = shown.length() == 0 ? part : shown + joiner + part;
            // The first part is always kept; later parts only while they fit (a view not yet
            // laid out has width 0 and keeps every part).
            if (shown.length() > 0 && width > 0 && textView.getPaint().measureText(candidate) > width) {
                break;
            }
            shown.setLength(0);
            shown.append(candidate);
        }
        textView.setText(shown.toString());
    }
}
