package com.lanvezo.widget.cell.loopguide;

import android.graphics.drawable.Drawable;

/**
 * What a GuideVideoView reports to the cell that hosts it.
 */
public interface IGuideVideoUICallback {
    void onTitleChanged(CharSequence title);

    void onIndicatorChanged(int currIndex, int count);

    void onPosterChanged(Drawable resource);

    /** true: hide the poster and show the video; false: show the poster. */
    void onShowVideo(boolean visible);

    void onSurfaceAvailable(boolean isAvailable);
}
