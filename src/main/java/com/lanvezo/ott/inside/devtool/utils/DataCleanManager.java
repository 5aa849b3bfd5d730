package com.lanvezo.ott.inside.devtool.utils;

import android.content.Context;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

/**
 * Clears the app's own data: caches, files, databases and preferences.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        clean(context.getCacheDir());
        clean(context.getExternalCacheDir());
        clean(context.getFilesDir());
        clean(new File(dataDir, "databases"));
        clean(new File(dataDir, "shared_prefs"));
    }

    private static void clean(File dir) {
        if (dir != null) {
            LogUtils.debug("DataCleanManager", "clean " + dir);
            FileUtils.deleteDir(dir.getAbsolutePath(), false);
        }
    }
}
