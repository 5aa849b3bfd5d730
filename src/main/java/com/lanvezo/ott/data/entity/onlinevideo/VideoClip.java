package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * One clip (episode) of a VOD item. JSON keys are the field names.
 */
public class VideoClip {

    private String Code = "";
    private int EpisodeIndex;
    private String VideoTitle = "";
    private String VideoDesc = "";
    private String MarkId = "";
    private int Length;
    private int TrySeeTime;

    public String getCode() {
        return Code;
    }

    public int getEpisodeIndex() {
        return EpisodeIndex;
    }

    public String getVideoTitle() {
        return VideoTitle;
    }

    public String getVideoDesc() {
        return VideoDesc;
    }

    public String getMarkId() {
        return MarkId;
    }

    public int getLength() {
        return Length;
    }

    public int getTrySeeTime() {
        return TrySeeTime;
    }

}
