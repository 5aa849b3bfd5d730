package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;

/** A group of smart channels (the left list of the channel view). */
public class ChannelPackage implements Serializable {
    private String code = "";
    private String name = "";
    private int channelCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public String toString() {
        return "ChannelPackage{code=" + code + ", name=" + name + "}";
    }
}
