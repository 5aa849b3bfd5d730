package com.lanvezo.ott.kit.utils;

import android.content.Context;

import com.lanvezo.ott.utils.GlobalContext;

import java.io.File;

/**
 * Where the power-on (boot) images are kept.
 */
public class PowerOnAdsUtils {
    /**
     * &lt;files&gt;/poweron/ads/ (ends with a separator, callers append file names). Fixed when the
     * class is first used, which is after GlobalContext is set at app start.
     */
    public static final String FILE_SAVE_PATH = savePath();

    private static String savePath() {
        Context context = GlobalContext.getInstance().getContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "poweron"), "ads").getAbsolutePath() + File.separator;
    }
}
