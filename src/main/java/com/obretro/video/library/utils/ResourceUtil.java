package com.obretro.video.library.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when there is no such resource).
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
