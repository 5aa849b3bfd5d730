/*
 * A translucent horizontal strip that shows a channel name and a program name and can be shown or
 * hidden. Its two TextViews are not created here and must come from the layout as children with
 * ids tip_channel and tip_program.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.widget.R;

public class RecmdTipView extends LinearLayout {

    private String mProgramName;
    private String mChannelName;

    public RecmdTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ARGB value with alpha 0x66 (102 of 255), roughly 40% opaque black.
        setBackgroundColor(0x66000000);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Requires the tip_channel and tip_program children to exist when this is called.
     */
    public void setText(String channelName, String programName) {
        mProgramName = programName;
        mChannelName = channelName;
        ((TextView) findViewById(R.id.tip_channel)).setText(mChannelName);
        ((TextView) findViewById(R.id.tip_program)).setText(mProgramName);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the layout space, and isShowing then returns false.
     */
    public void dismiss() {
        setVisibility(View.INVISIBLE);
    }
}
