package com.lanvezo.online.model;

import android.content.Intent;

/**
 * What the detail page was opened for: extras ItemCode and CategoryCode (as the uri
 * "com.lanvezo.online.detail:ItemCode=..&amp;CategoryCode=.." gives them).
 */
public class VideoDetailInputParam {
    public static final String EXTRA_ITEM_CODE = "ItemCode";
    public static final String EXTRA_CATEGORY_CODE = "CategoryCode";

    private final String mItemCode;
    private final String mCategoryCode;

    public VideoDetailInputParam(String itemCode, String categoryCode) {
        mItemCode = itemCode == null ? "" : itemCode;
        mCategoryCode = categoryCode == null ? "" : categoryCode;
    }

    public static VideoDetailInputParam from(Intent intent) {
        if (intent == null) {
            return new VideoDetailInputParam("", "");
        }
        return new VideoDetailInputParam(intent.getStringExtra(EXTRA_ITEM_CODE),
                intent.getStringExtra(EXTRA_CATEGORY_CODE));
    }

    public String getItemCode() {
        return mItemCode;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }
}
