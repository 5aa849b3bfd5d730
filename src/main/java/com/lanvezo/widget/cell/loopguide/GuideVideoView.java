/*
 * Hosts a full-size SurfaceView for a looping guide video and relays its surface lifecycle, title,
 * indicator and poster updates to a single registered IGuideVideoUICallback. The SurfaceView
 * exists only while this layout is visible: initView and setVisibility add it or tear it down. The
 * holder callback tracks the current Surface and notifies the listener before releasing a replaced
 * one. The update methods cache the title and indicator values for the getters and forward them.
 * getVideoCenterDistance measures how far the parent's on-screen rectangle sits from the display
 * centre.
 */
package com.lanvezo.widget.cell.loopguide;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;

public class GuideVideoView extends RelativeLayout {
    /**
     * Single listener for all forwarded events; every forwarding method checks it for null, so
     * events before setItemCallback or after release are dropped.
     */
    private IGuideVideoUICallback mCallback;

    private Surface mVideoSurface;
    private SurfaceHolder mVideoSurfaceHolder;
    private SurfaceView mSurfaceView;
    private CharSequence mTitle;
    private Recommend mRecommendBean;
    private int mCurrIndex;
    private int mCount;

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stores the new surface and notifies the listener before releasing the previous one,
            // so a consumer can switch to the new surface while the old one still exists.
            Surface old = mVideoSurface;
            Surface now = holder.getSurface();
            LogUtils.debug("GuideVideo", "[GuideVideoView] surfaceCreated, old=" + old
                + ", now=" + now);
            mVideoSurface = now;
            mVideoSurfaceHolder = holder;
            if (mCallback != null) {
                mCallback.onSurfaceAvailable(true);
            }
            if (old != null) {
                old.release();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Surface old = mVideoSurface;
            Surface now = holder.getSurface();
            LogUtils.debug("GuideVideo", "[GuideVideoView] surfaceChanged, old=" + old
                + ", now=" + now);
            // Acts only when the holder reports a different Surface object; a size or format
            // change on the same surface does nothing here.
            if (old != now) {
                mVideoSurface = now;
                mVideoSurfaceHolder = holder;
                if (mCallback != null) {
                    mCallback.onSurfaceAvailable(true);
                }
                if (old != null) {
                    old.release();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Surface old = mVideoSurface;
            SurfaceHolder holder2 = mVideoSurfaceHolder;
            // The fields are cleared before the listener hears false, so a call to getVideoSurface
            // from inside onSurfaceAvailable already returns null.
            mVideoSurface = null;
            mVideoSurfaceHolder = null;
            LogUtils.debug("GuideVideo", "[GuideVideoView] surfaceDestroyed, old=" + old);
            if (mCallback != null) {
                mCallback.onSurfaceAvailable(false);
            }
            if (old != null) {
                old.release();
            }
        }
    };

    public GuideVideoView(Context context) {
        super(context);
        initView();
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setRecommend(Recommend r) {
        mRecommendBean = r;
    }

    public Recommend getRecommend() {
        return mRecommendBean;
    }

    public void setItemCallback(IGuideVideoUICallback callback) {
        mCallback = callback;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getCurrIndex() {
        return mCurrIndex;
    }

    public int getIndicatorCount() {
        return mCount;
    }

    public void updateIndicator(int index, int count) {
        mCurrIndex = index;
        mCount = count;
        if (mCallback != null) {
            mCallback.onIndicatorChanged(index, count);
        }
    }

    public void updateTitle(CharSequence title) {
        mTitle = title;
        if (mCallback != null) {
            mCallback.onTitleChanged(title);
        }
    }

    public void updatePoster(Drawable drawable) {
        if (mCallback != null) {
            mCallback.onPosterChanged(drawable);
        }
    }


    public void setPosterVisibility(int visibility) {
        if  (mCallback != null) {
            // Poster and video are inverse: a VISIBLE poster means the video is hidden, while
            // INVISIBLE or GONE asks the listener to show the video.
            boolean isShowVideo = (visibility != View.VISIBLE);
            mCallback.onShowVideo(isShowVideo);
        }
    }

    public Surface getVideoSurface() {
        synchronized (this) {
            return mVideoSurface;
        }
    }

    public SurfaceHolder getVideoSurfaceHolder() {
        return mVideoSurfaceHolder;
    }

    private void initView() {
        setBackgroundResource(android.R.color.black);
        Context context = getContext();
        int visibility = getVisibility();
        // Only a view that starts out visible gets its SurfaceView here; otherwise setVisibility
        // creates it later.
        if (visibility == VISIBLE) {
            addSurfaceView();
        }
    }

    private void addSurfaceView() {
        // Clearing first keeps at most one SurfaceView and one registered holder callback at a
        // time.
        removeSurfaceView();

        Context context = getContext();
        SurfaceView sv = new SurfaceView(context);
        SurfaceHolder holder = sv.getHolder();
        holder.addCallback(holderCallback);
        // -1 is MATCH_PARENT in both dimensions, so the video surface fills this layout.
        LayoutParams params = new LayoutParams(-1, -1);
        addView(sv, params);
        mSurfaceView = sv;
    }

    private void removeSurfaceView() {
        // Every child is removed, not only the SurfaceView; the holder callback is then detached
        // so the discarded view no longer reports to this layout.
        removeAllViews();
        if (mSurfaceView != null) {
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.removeCallback(holderCallback);
            mSurfaceView = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        int old = getVisibility();
        super.setVisibility(visibility);
        // Only a real change of visibility creates or drops the SurfaceView, so repeated calls
        // with the same value keep the current surface; INVISIBLE and GONE both remove it.
        if (old != visibility) {
            if (visibility == VISIBLE) {
                addSurfaceView();
            } else {
                removeSurfaceView();
            }
        }

    }

    /**
     * Fills result with the absolute x and y distance between the centre of the parent's visible
     * screen rectangle and the display centre. It returns true only when the parent is a View of
     * non-zero size whose visible rectangle is at least its full size. On a 1920 by 1080 display,
     * a fully visible parent centred at (860, 540) gives (100, 0). A null result or a clipped
     * parent returns false and leaves result unchanged.
     */
    public boolean getVideoCenterDistance(Point result) {
        boolean b = false;
        if (result != null) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                Rect rect = new Rect();
                View view = (View)parent;
                b = view.getGlobalVisibleRect(rect);
                int rvW = view.getWidth();
                int rvH = view.getHeight();
                if (b && rvW > 0 && rvH > 0) {
                    int w = rect.width();
                    int h = rect.height();
                    if (w > 0 && h > 0) {
                        if (w >= rvW && h >= rvH) {
                            DisplayMetrics m = getContext().getResources().getDisplayMetrics();
                            int x = Math.abs((int) (m.widthPixels/2f - rect.centerX()));
                            int y = Math.abs((int) (m.heightPixels/2f - rect.centerY()));
                            result.set(x, y);
                            b = true;
                        } else {
                            b = false;
                        }
                    } else {
                        b = false;
                    }
                } else {
                    b = false;
                }
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Drops cached data and the listener but leaves the SurfaceView and current surface in place;
     * the indicator resets to index -1 with count 0.
     */
    public void release() {
        mTitle = null;
        mRecommendBean = null;
        mCallback = null;
        mCount = 0;
        mCurrIndex = -1;
    }
}
