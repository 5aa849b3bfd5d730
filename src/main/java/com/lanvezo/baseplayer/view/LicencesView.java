package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The program's broadcast licence text over the video: shown for a number of seconds (0: for
 * good) after it arrives, never when switched off.
 */
public class LicencesView extends TextView {
    private boolean mEnabled = true;
    private int mDurationSec = 10;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public LicencesView(Context context) {
        this(context, null);
    }

    public LicencesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** licencesSwitch "0" switches the text off; durationSec 0 keeps it shown. */
    public void setConfig(String licencesSwitch, int durationSec) {
        mEnabled = !"0".equals(licencesSwitch);
        mDurationSec = durationSec;
    }

    public void updateConent(String licences) {
        removeCallbacks(mHide);
        setText(licences == null ? "" : licences);
        if (!mEnabled || licences == null || licences.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (mDurationSec > 0) {
            postDelayed(mHide, mDurationSec * 1000L);
        }
    }
}
