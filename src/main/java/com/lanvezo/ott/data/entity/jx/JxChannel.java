package com.lanvezo.ott.data.entity.jx;

import java.io.Serializable;
import java.util.ArrayList;

/** A JX live channel: its schedules in time order and the page (flashUrl) of its live room. */
public class JxChannel implements Serializable {
    private String channelCode = "";
    private String channelName = "";
    private String flashUrl = "";
    private ArrayList<JxSchedule> schedules = new ArrayList<>();

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public ArrayList<JxSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<JxSchedule> schedules) {
        this.schedules = schedules;
    }
}
