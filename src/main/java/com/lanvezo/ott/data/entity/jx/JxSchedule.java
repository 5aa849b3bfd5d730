package com.lanvezo.ott.data.entity.jx;

import android.text.TextUtils;

import java.io.Serializable;

/** One show of a JX live channel or category, with its start and end in ms since the epoch. */
public class JxSchedule implements Serializable {
    private String name = "";
    private String channelCode = "";
    private String scheduleCode = "";
    private long startTimeMills;
    private long endTimeMills;
    private String imageUrl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    public long getStartTimeMills() {
        return startTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    public long getEndTimeMills() {
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The still of a channel show: its own image when it has one, else the channel's picture of
     * this schedule, "/jx/<channelCode>/<scheduleCode>.png".
     */
    public String concatImageUrl() {
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(scheduleCode)) {
            return "";
        }
        return "/jx/" + channelCode + "/" + scheduleCode + ".png";
    }

    @Override
    public String toString() {
        return "JxSchedule{name=" + name + ", channelCode=" + channelCode + ", scheduleCode=" + scheduleCode
                + ", start=" + startTimeMills + ", end=" + endTimeMills + "}";
    }
}
