package com.lanvezo.ott.screensaver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen dialog that shows the loaded pictures in turn (each for its duration, 10 s when it
 * has none). OK on a picture with a uri opens that page; any other key closes the saver.
 */
public class ScreenSaver extends Dialog {
    private static final String TAG = "ScreenSaver";
    private static final int DEFAULT_DURATION_SEC = 10;

    private static ScreenSaver sShowing;

    private final List<ScreenSaverImage> mImages = new ArrayList<>();
    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex = 0;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mIndex = (mIndex + 1) % mImages.size();
            showCurrent();
        }
    };

    private ScreenSaver(Context context, List<ScreenSaverImage> images) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImages.addAll(images);
        mImageView = new ImageView(context);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the saver over the given (activity) context. Returns false when the item has no
     * loaded picture or the window cannot be shown.
     */
    public static boolean showScreenSaver(Context context, ScreenSaverItem item) {
        List<ScreenSaverImage> images = new ArrayList<>();
        if (item != null && item.getImgs() != null) {
            for (ScreenSaverImage image : item.getImgs()) {
                if (image != null && image.getDrawable() != null) {
                    images.add(image);
                }
            }
        }
        if (context == null || images.isEmpty()) {
            LogUtils.warn(TAG, "showScreenSaver: nothing to show");
            return false;
        }
        dismissShowing();
        try {
            ScreenSaver saver = new ScreenSaver(context, images);
            saver.show();
            sShowing = saver;
            saver.showCurrent();
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "showScreenSaver failed: " + e);
            return false;
        }
    }

    public static boolean isShowingSaver() {
        return sShowing != null && sShowing.isShowing();
    }

    public static void dismissShowing() {
        if (sShowing != null) {
            try {
                sShowing.dismiss();
            } catch (Throwable ignored) {
            }
            sShowing = null;
        }
    }

    private void showCurrent() {
        ScreenSaverImage image = mImages.get(mIndex);
        mImageView.setImageDrawable(image.getDrawable());
        mHandler.removeCallbacks(mNext);
        if (mImages.size() > 1) {
            int sec = image.getDuration() > 0 ? image.getDuration() : DEFAULT_DURATION_SEC;
            mHandler.postDelayed(mNext, sec * 1000L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ScreenSaverImage image = mImages.get(mIndex);
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && !TextUtils.isEmpty(image.getUri())) {
            uiutils.uriForward(getContext(), image.getUri());
        }
        dismiss();
        return true;
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mNext);
        if (sShowing == this) {
            sShowing = null;
        }
        super.dismiss();
    }
}
