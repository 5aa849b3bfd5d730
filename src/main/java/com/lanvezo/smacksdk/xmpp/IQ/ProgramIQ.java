package com.lanvezo.smacksdk.xmpp.IQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * The projectscreen IQ a phone sends to the box:
 * {@code <projectscreen xmlns="bestv:iq:projectscreen"><itemCode/><itemType/><playIndex/>
 * <playStartTime/><playTitle/><startTime/><endTime/><version/></projectscreen>}.
 * Parsed by ProgramIQProvider. The start position is written as playStartTime; setSeekTime sets it
 * under the name the sender uses.
 */
public class ProgramIQ extends IQ {
    public static final String ELEMENT = "projectscreen";
    public static final String NAMESPACE = "bestv:iq:projectscreen";

    private String itemCode;
    private String itemType;
    private Integer playIndex;
    private Long playStartTime;
    private String playTitle;
    private String startTime;
    private String endTime;
    private String version;

    public ProgramIQ() {
        super(ELEMENT, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.optElement("itemCode", itemCode);
        xml.optElement("itemType", itemType);
        if (playIndex != null) {
            xml.element("playIndex", String.valueOf(playIndex));
        }
        if (playStartTime != null) {
            xml.element("playStartTime", String.valueOf(playStartTime));
        }
        xml.optElement("playTitle", playTitle);
        xml.optElement("startTime", startTime);
        xml.optElement("endTime", endTime);
        xml.optElement("version", version);
        return xml;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /** 0 when the IQ carries no index. */
    public int getPlayIndex() {
        return playIndex == null ? 0 : playIndex;
    }

    public void setPlayIndex(Integer playIndex) {
        this.playIndex = playIndex;
    }

    /** 0 when the IQ carries no start position. */
    public long getPlayStartTime() {
        return playStartTime == null ? 0L : playStartTime;
    }

    public void setPlayStartTime(Long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public void setSeekTime(long seekTime) {
        this.playStartTime = seekTime;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
