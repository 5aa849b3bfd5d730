package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Collects the pictures of its tasks, in task order, and loads each one's drawable (a local file,
 * or the url through Glide). Pictures that do not load are left out. Blocking.
 */
public class DrawableLoader {
    private static final String TAG = "DrawableLoader";
    private static final long URL_TIMEOUT_SEC = 15;

    private final Context mContext;
    private final List<LoadTask> mTasks = new ArrayList<>();

    public DrawableLoader(Context context) {
        mContext = context;
    }

    public void addLoadTask(LoadTask task) {
        if (task != null) {
            mTasks.add(task);
        }
    }

    public List<ScreenSaverImage> startLoad() {
        List<ScreenSaverImage> loaded = new ArrayList<>();
        for (LoadTask task : mTasks) {
            List<ScreenSaverImage> images;
            try {
                images = task.load(mContext);
            } catch (Throwable e) {
                LogUtils.error(TAG, task.getClass().getSimpleName() + " failed: " + e);
                continue;
            }
            if (images == null) {
                continue;
            }
            for (ScreenSaverImage image : images) {
                Drawable drawable = loadDrawable(image);
                if (drawable != null) {
                    image.setDrawable(drawable);
                    loaded.add(image);
                }
            }
        }
        LogUtils.debug(TAG, "loaded " + loaded.size() + " pictures");
        return loaded;
    }

    private Drawable loadDrawable(ScreenSaverImage image) {
        try {
            if (!TextUtils.isEmpty(image.getLocalPath())) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getLocalPath());
                return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
            }
            if (!TextUtils.isEmpty(image.getUrl())) {
                return Glide.with(mContext).load(image.getUrl()).submit().get(URL_TIMEOUT_SEC, TimeUnit.SECONDS);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "load " + image.getUrl() + image.getLocalPath() + " failed: " + e);
        }
        return null;
    }
}
