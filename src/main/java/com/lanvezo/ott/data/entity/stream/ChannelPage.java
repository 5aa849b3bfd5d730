package com.lanvezo.ott.data.entity.stream;

import java.util.ArrayList;
import java.util.List;

/** The channels of a channel package, one page (from 1) of them. */
public class ChannelPage {
    private String channelPackageCode = "";
    private int pageIndex;
    private int pageCount;
    private List<Channel> channels = new ArrayList<>();

    public String getChannelPackageCode() {
        return channelPackageCode;
    }

    public void setChannelPackageCode(String channelPackageCode) {
        this.channelPackageCode = channelPackageCode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
