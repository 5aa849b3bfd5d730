package com.lanvezo.ott.kit.loadingbg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the marketing server's QueryPowerOnInfo: the power-on images shown in turn at boot
 * and the time each one stays (ms).
 */
public class PowerOnInfo {
    @SerializedName("Interval")
    private long interval;
    @SerializedName("Images")
    private List<Image> images;

    public static class Image {
        @SerializedName("Url")
        private String url;
        @SerializedName("Md5")
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }

    public long getInterval() {
        return interval;
    }

    public List<Image> getImages() {
        return images;
    }
}
