package com.lanvezo.ott.data.entity.marketing;

import android.graphics.drawable.Drawable;

/**
 * One screen saver picture: where it comes from (url, or a local file), how long it shows
 * (seconds), the uri it opens, and the loaded drawable.
 */
public class ScreenSaverImage {
    private String url = "";
    private String localPath = "";
    private String uri = "";
    private int duration;
    private transient Drawable drawable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
