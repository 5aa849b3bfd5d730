package com.lanvezo.ott.launcher;

import android.content.Context;

/**
 * The all-category module's hold on the application context.
 */
public class CategoryApplicationInitProxy {
    private static final CategoryApplicationInitProxy INSTANCE = new CategoryApplicationInitProxy();
    private Context mContext;

    private CategoryApplicationInitProxy() {
    }

    public static CategoryApplicationInitProxy getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }
}
