package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;

/**
 * A smart channel: a loop of programs played as a channel. type 1 is a live channel (played by
 * its channel code), 0 a loop of VOD programs.
 */
public class Channel implements Serializable {
    private String code = "";
    private String name = "";
    private int type;
    private String poster = "";
    private String channelPackageCode = "";
    /** The program playing now, if the server sent it. */
    private Program currentProgram;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getChannelPackageCode() {
        return channelPackageCode;
    }

    public void setChannelPackageCode(String channelPackageCode) {
        this.channelPackageCode = channelPackageCode;
    }

    public Program getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(Program currentProgram) {
        this.currentProgram = currentProgram;
    }

    @Override
    public String toString() {
        return "Channel{code=" + code + ", name=" + name + ", type=" + type + "}";
    }
}
