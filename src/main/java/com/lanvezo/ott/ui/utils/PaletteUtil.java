package com.lanvezo.ott.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.LruCache;

/**
 * Takes the main colour of a poster (the average of a 16x16 copy, darkened) and builds drawables
 * in it. Colours are kept per url.
 */
public class PaletteUtil {
    private static final PaletteUtil INSTANCE = new PaletteUtil();
    private static final int SAMPLE_SIZE = 16;

    private final LruCache<String, Integer> mColors = new LruCache<>(64);

    public interface PatternCallBack {
        /** color: the poster's main colour for init/initPure (the title colour fits on it). */
        void onCallBack(Drawable drawable, int color);
    }

    private PaletteUtil() {
    }

    public static PaletteUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A background in the poster's main colour; the colour given back is the title colour that
     * reads on it (white or black).
     */
    public void init(Bitmap bitmap, String url, PatternCallBack callBack) {
        if (bitmap == null || callBack == null) {
            return;
        }
        int color = mainColor(bitmap, url);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, darken(color, 0.6f)});
        callBack.onCallBack(background, titleColor(color));
    }

    /**
     * Same as init, with the picture taken from a drawable resource.
     */
    public void init(Resources resources, int resId, String url, PatternCallBack callBack) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap == null) {
            if (callBack != null) {
                callBack.onCallBack(new GradientDrawable(), Color.WHITE);
            }
            return;
        }
        init(bitmap, url, callBack);
    }

    /**
     * The poster itself with a shade of its main colour over the lower half (so text there stays
     * readable); the colour given back is the main colour.
     */
    public void initPure(Bitmap bitmap, String url, PatternCallBack callBack) {
        if (bitmap == null || callBack == null) {
            return;
        }
        int color = mainColor(bitmap, url);
        GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.argb(0xCC, Color.red(color), Color.green(color), Color.blue(color)), Color.TRANSPARENT, Color.TRANSPARENT});
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(Resources.getSystem(), bitmap), shade});
        callBack.onCallBack(drawable, color);
    }

    private int mainColor(Bitmap bitmap, String url) {
        if (url != null) {
            Integer cached = mColors.get(url);
            if (cached != null) {
                return cached;
            }
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE, true);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < SAMPLE_SIZE; x++) {
            for (int y = 0; y < SAMPLE_SIZE; y++) {
                int p = small.getPixel(x, y);
                if (Color.alpha(p) < 0x80) {
                    continue;
                }
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        if (small != bitmap) {
            small.recycle();
        }
        int color = n == 0 ? Color.DKGRAY : darken(Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)), 0.8f);
        if (url != null) {
            mColors.put(url, color);
        }
        return color;
    }

    private static int darken(int color, float factor) {
        return Color.rgb((int) (Color.red(color) * factor), (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }

    private static int titleColor(int background) {
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }
}
