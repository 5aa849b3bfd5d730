package com.lanvezo.ott.ui.utils;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

/**
 * Scrolls a too-long title while it has focus, except on the models listed in the module
 * TM_NO_MARQUEE_DEVICES (',' or ';' separated), where it is cut with an ellipsis.
 */
public enum MarqueeSwitcher {
    INSTANCE;

    private Boolean mMarqueeAllowed;

    public void marquee(TextView textView, boolean hasFocus) {
        if (textView == null) {
            return;
        }
        setMarquee(textView, hasFocus && isMarqueeAllowed());
    }

    /** Scrolls the text (marquee), or cuts it with an ellipsis. */
    public static void setMarquee(TextView textView, boolean marquee) {
        if (marquee) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSingleLine(true);
            textView.setSelected(true);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSelected(false);
        }
    }

    private boolean isMarqueeAllowed() {
        if (mMarqueeAllowed == null) {
            boolean allowed = true;
            try {
                String devices = AuthenProxy.getInstance().getLocalModuleService("TM_NO_MARQUEE_DEVICES");
                if (!TextUtils.isEmpty(devices) && Build.MODEL != null) {
                    for (String model : devices.split("[,;]")) {
                        if (Build.MODEL.equalsIgnoreCase(model.trim())) {
                            allowed = false;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                allowed = true;
            }
            mMarqueeAllowed = allowed;
        }
        return mMarqueeAllowed;
    }
}
