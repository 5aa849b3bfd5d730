package com.lanvezo.smacksdk.xmpp.data;

/**
 * A program pushed from a phone (the fields of the projectscreen IQ): item code and type (0 VOD,
 * 1 series, 2 live, 3 look-back), episode index, start position, title, look-back start and end
 * time, and msgId, the IQ's stanza id that the play result must carry back.
 */
public class ProgramInfo {
    public String itemCode;
    public String itemType;
    public int playIndex;
    public long seekTime;
    public String playTitle;
    public String startTime;
    public String endTime;
    public String msgId;

    public ProgramInfo(String itemCode, String itemType, int playIndex, long seekTime, String playTitle,
                       String startTime, String endTime, String msgId) {
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.playIndex = playIndex;
        this.seekTime = seekTime;
        this.playTitle = playTitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "ProgramInfo{itemCode=" + itemCode + ", itemType=" + itemType + ", playIndex=" + playIndex
                + ", seekTime=" + seekTime + ", playTitle=" + playTitle + ", startTime=" + startTime
                + ", endTime=" + endTime + ", msgId=" + msgId + "}";
    }
}
