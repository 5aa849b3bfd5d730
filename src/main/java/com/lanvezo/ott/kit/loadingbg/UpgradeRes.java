package com.lanvezo.ott.kit.loadingbg;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the upgrade server's UpgradeRes: the loading image to show at boot (url, version, MD5,
 * update mode, size in bytes).
 */
public class UpgradeRes {
    @SerializedName("LoadingImgFileUrl")
    private String loadingImgFileUrl;
    @SerializedName("LoadingImgFileVersion")
    private String loadingImgFileVersion;
    @SerializedName("LoadingImgFileHash")
    private String loadingImgFileHash;
    @SerializedName("LoadingImgUpdateMode")
    private int loadingImgUpdateMode;
    @SerializedName("LoadingImgSize")
    private long loadingImgSize;

    public String getLoadingImgFileUrl() {
        return loadingImgFileUrl;
    }

    public String getLoadingImgFileVersion() {
        return loadingImgFileVersion;
    }

    public String getLoadingImgFileHash() {
        return loadingImgFileHash;
    }

    public int getLoadingImgUpdateMode() {
        return loadingImgUpdateMode;
    }

    public long getLoadingImgSize() {
        return loadingImgSize;
    }
}
