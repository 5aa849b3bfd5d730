package com.lanvezo.ott.launcher.bean;

/**
 * Channel card data: name, current program, type labels joined by ";" and the poster address.
 */
public class ChannelFloatBean implements FloatBean {
    private String channelName;
    private String curProgramName;
    private String type;
    private String posterUri;

    public ChannelFloatBean(String channelName, String curProgramName, String type, String posterUri) {
        this.channelName = channelName == null ? "" : channelName;
        this.curProgramName = curProgramName == null ? "" : curProgramName;
        this.type = type == null ? "" : type;
        this.posterUri = posterUri == null ? "" : posterUri;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public String getType() {
        return type;
    }

    public String getPosterUri() {
        return posterUri;
    }

    @Override
    public String toString() {
        return "ChannelFloatBean{" + channelName + "|" + curProgramName + "|" + type + "|" + posterUri + "}";
    }
}
