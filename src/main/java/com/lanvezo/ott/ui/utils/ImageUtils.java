package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image loading through Glide. Relative image paths are completed with the EPG server address
 * (buildFinalImageUrl). In gray mode (module TM_GRAY_MODE = "1", read by initGrayFlag) the
 * images put into ImageViews are shown without colour.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static volatile boolean sGrayMode = false;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface GrayFlagGetListener {
        /** Called on the main thread once the flag is known. */
        void gotGrayFlag();
    }

    /**
     * Gets the StateListDrawable built by displayStateListDrawable.
     */
    public interface StateListDrawableListener {
        void onStateListDrawableLoaded(ImageView imageView, StateListDrawable drawable);
    }

    // ---- gray mode

    public static void initGrayFlag(final GrayFlagGetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String value = AuthenProxy.getInstance().getLocalModuleService("TM_GRAY_MODE");
                    sGrayMode = "1".equals(value == null ? null : value.trim());
                } catch (Throwable e) {
                    LogUtils.error(TAG, "initGrayFlag failed: " + e);
                }
                if (listener != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.gotGrayFlag();
                        }
                    });
                }
            }
        }, "GrayFlag").start();
    }

    public static boolean checkGrayModel() {
        return sGrayMode;
    }

    private static void applyGray(ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(sGrayMode ? CustomGlideExtension.getGrayColorFilter() : null);
        }
    }

    // ---- helpers

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Null when Glide cannot load for this context (a finished activity, no context).
     */
    private static RequestManager requests(Context context) {
        if (context == null) {
            context = GlobalContext.getInstance().getContext();
        }
        if (context == null || (context instanceof Activity && isActivityFinished((Activity) context))) {
            return null;
        }
        try {
            return Glide.with(context);
        } catch (Throwable e) {
            LogUtils.error(TAG, "Glide.with failed: " + e);
            return null;
        }
    }

    private static RequestManager requests(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        if (context instanceof Activity && isActivityFinished((Activity) context)) {
            return null;
        }
        try {
            return Glide.with(view);
        } catch (Throwable e) {
            LogUtils.error(TAG, "Glide.with failed: " + e);
            return null;
        }
    }

    /**
     * A full url is kept; a relative path ("img/x.jpg" or "/img/x.jpg") gets the EPG server address
     * in front. Null gives "".
     */
    public static String buildFinalImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")
                || lower.startsWith("content:") || lower.startsWith("android.resource:")) {
            return path;
        }
        String host = null;
        try {
            UserProfile profile = AuthenProxy.getInstance().getUserProfile();
            host = profile == null ? null : profile.getEpgSrvAddress();
        } catch (Throwable e) {
            LogUtils.error(TAG, "buildFinalImageUrl: no profile, " + e);
        }
        if (TextUtils.isEmpty(host)) {
            return path;
        }
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/")) {
            return host + "/" + path;
        }
        return host + path;
    }

    // ---- resources

    public static Drawable loadRes(int resId) {
        Context context = GlobalContext.getInstance().getContext();
        return context == null ? null : context.getResources().getDrawable(resId);
    }

    /**
     * Sets the drawable as the view's background.
     */
    public static void loadRes(int resId, View view) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    // ---- into ImageViews

    public static void displayImageView(String url, ImageView imageView) {
        displayImageView(url, imageView, 0);
    }

    /**
     * placeholderRes (0 = none) shows while loading and when the load fails.
     */
    public static void displayImageView(String url, ImageView imageView, int placeholderRes) {
        loadImageView(url, imageView, null, null, placeholderRes, null);
    }

    public static void loadImageView(String url, ImageView imageView) {
        loadImageView(url, imageView, null, null, 0, null);
    }

    public static void loadImageView(String url, ImageView imageView, int placeholderRes) {
        loadImageView(url, imageView, null, null, placeholderRes, null);
    }

    public static void loadImageView(String url, ImageView imageView, RequestListener listener) {
        loadImageView(url, imageView, null, listener, 0, null);
    }

    /**
     * Loads into an ImageView with optional extra options, listener, placeholder and
     * transformation (each may be null/0).
     */
    @SuppressWarnings("unchecked")
    public static void loadImageView(String url, ImageView imageView, RequestOptions options,
                                     RequestListener listener, int placeholderRes, Transformation<Bitmap> transformation) {
        RequestManager rm = requests(imageView);
        if (rm == null) {
            return;
        }
        RequestBuilder<Drawable> builder = rm.load(buildFinalImageUrl(url))
                .apply(buildOptions(options, placeholderRes, transformation));
        if (listener != null) {
            builder = builder.listener((RequestListener<Drawable>) listener);
        }
        applyGray(imageView);
        builder.into(imageView);
    }

    /**
     * Loads into any drawable target (for example a background).
     */
    @SuppressWarnings("unchecked")
    public static void loadImageView(String url, Context context, Target target, RequestListener listener,
                                     int placeholderRes, Transformation<Bitmap> transformation) {
        RequestManager rm = requests(context);
        if (rm == null || target == null) {
            return;
        }
        RequestBuilder<Drawable> builder = rm.load(buildFinalImageUrl(url))
                .apply(buildOptions(null, placeholderRes, transformation));
        if (listener != null) {
            builder = builder.listener((RequestListener<Drawable>) listener);
        }
        builder.into((Target<Drawable>) target);
    }

    private static RequestOptions buildOptions(RequestOptions options, int placeholderRes, Transformation<Bitmap> transformation) {
        RequestOptions result = new RequestOptions();
        if (options != null) {
            result = result.apply(options);
        }
        if (placeholderRes != 0) {
            result = result.placeholder(placeholderRes).error(placeholderRes);
        }
        if (transformation != null) {
            result = result.transform(transformation);
        }
        return result;
    }

    // ---- into targets

    public static void displayImageView(Context context, String url, Target<Drawable> target) {
        displayImageView(context, url, target, 0);
    }

    /**
     * errorRes (0 = none) is handed to the target when the load fails.
     */
    public static void displayImageView(Context context, String url, Target<Drawable> target, int errorRes) {
        RequestManager rm = requests(context);
        if (rm == null || target == null) {
            return;
        }
        rm.load(buildFinalImageUrl(url)).apply(buildOptions(null, 0, null).error(errorRes)).into(target);
    }

    public static void displayImageBitmap(String url, Target<Bitmap> target) {
        displayImageBitmap(url, target, 0);
    }

    public static void displayImageBitmap(String url, Target<Bitmap> target, int errorRes) {
        RequestManager rm = requests((Context) null);
        if (rm == null || target == null) {
            return;
        }
        rm.asBitmap().load(buildFinalImageUrl(url)).apply(new RequestOptions().error(errorRes)).into(target);
    }

    /**
     * Loads a file of this device (an absolute path or a file: uri).
     */
    public static void displayLocalFile(String path, Target<Drawable> target, int errorRes) {
        RequestManager rm = requests((Context) null);
        if (rm == null || target == null) {
            return;
        }
        Object model = path;
        if (path != null && !path.startsWith("file:")) {
            model = new File(path);
        }
        rm.load(model).apply(new RequestOptions().error(errorRes)).into(target);
    }

    public static void clearTarget(Context context, Target<?> target) {
        RequestManager rm = requests(context);
        if (rm != null && target != null) {
            rm.clear(target);
        }
    }

    /**
     * Loads one drawable per view state (keys are state attributes such as
     * android.R.attr.state_focused), each height pixels high, and gives the view a
     * StateListDrawable of them through the listener once all have loaded. android.R.attr
     * .state_enabled is the default state and is matched last. States whose image fails are left
     * out.
     */
    public static void displayStateListDrawable(final ImageView imageView, Map<Integer, String> urls,
                                                final StateListDrawableListener listener, int height) {
        RequestManager rm = requests(imageView);
        if (rm == null || urls == null || urls.isEmpty()) {
            return;
        }
        final List<Integer> states = new ArrayList<>();
        for (Integer state : urls.keySet()) {
            if (state != null && state != android.R.attr.state_enabled) {
                states.add(state);
            }
        }
        if (urls.containsKey(android.R.attr.state_enabled)) {
            states.add(android.R.attr.state_enabled);
        }
        final Map<Integer, Drawable> loaded = new HashMap<>();
        final AtomicInteger pending = new AtomicInteger(states.size());
        final Runnable build = new Runnable() {
            @Override
            public void run() {
                StateListDrawable drawable = new StateListDrawable();
                for (Integer state : states) {
                    Drawable d = loaded.get(state);
                    if (d != null) {
                        drawable.addState(new int[]{state}, d);
                    }
                }
                applyGray(imageView);
                if (listener != null) {
                    listener.onStateListDrawableLoaded(imageView, drawable);
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        };
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        for (final Integer state : states) {
            rm.load(buildFinalImageUrl(urls.get(state))).into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, h) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    loaded.put(state, resource);
                    if (pending.decrementAndGet() == 0) {
                        build.run();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    LogUtils.warn(TAG, "state image failed: " + state);
                    if (pending.decrementAndGet() == 0) {
                        build.run();
                    }
                }
            });
        }
    }
}
