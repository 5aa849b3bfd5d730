package com.lanvezo.online.model;

import android.text.TextUtils;

/**
 * What the poster part of the detail header shows (video_detail_header_poster): the poster, one corner mark
 * (position 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) and the episode total/update line.
 */
public class VideoDetailPosterBean {
    private int mMarkImagePos;
    private String mMarkImageUrl;
    private String mPosterUrl;
    private String mTotalContent;
    private String mUpdateContent;

    public int getMarkImagePos() {
        return mMarkImagePos;
    }

    public void setMarkImagePos(int markImagePos) {
        mMarkImagePos = markImagePos;
    }

    public String getMarkImageUrl() {
        return mMarkImageUrl;
    }

    public void setMarkImageUrl(String markImageUrl) {
        mMarkImageUrl = markImageUrl;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public String getTotalContent() {
        return mTotalContent;
    }

    public void setTotalContent(String totalContent) {
        mTotalContent = totalContent;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
    }

    /** A single title has no update line: the line is hidden. */
    public boolean isUpdateEmpty() {
        return TextUtils.isEmpty(mUpdateContent);
    }
}
