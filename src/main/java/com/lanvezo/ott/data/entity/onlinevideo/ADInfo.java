package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * One ad creative: its media address.
 */
public class ADInfo {

    private String AdID = "";
    private String AdURL = "";
    private int Duration;

    public String getAdID() {
        return AdID;
    }

    public String getAdURL() {
        return AdURL;
    }

    public int getDuration() {
        return Duration;
    }

}
