package com.obretro.video.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The line the effect3 ad draws from its marker dot: every point set extends it, clearLine removes it.
 */
public class LineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mEmpty = true;

    public LineView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
    }

    public void setLinePoint(int x, int y) {
        if (mEmpty) {
            mPath.moveTo(x, y);
            mEmpty = false;
        } else {
            mPath.lineTo(x, y);
        }
        invalidate();
    }

    public void clearLine() {
        mPath.reset();
        mEmpty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
