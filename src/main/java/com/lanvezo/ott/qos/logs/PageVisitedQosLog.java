package com.lanvezo.ott.qos.logs;

import java.util.Map;

/**
 * A page visit (enter and leave times in ms) or a click on one element of a page.
 */
public class PageVisitedQosLog extends QosLog {
    private String pageName;
    private int pageType;
    private int contentType;
    private String contentCode;
    private String contentName;
    private String contentCategory;
    private String pageElementID;
    private String pageElementName;
    private long enterTime;
    private long leaveTime;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setPageElementID(String pageElementID) {
        this.pageElementID = pageElementID;
    }

    public void setPageElementName(String pageElementName) {
        this.pageElementName = pageElementName;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    @Override
    public String getLogType() {
        return "PageVisited";
    }

    @Override
    protected void fillFields(Map<String, Object> fields) {
        fields.put("PageName", pageName);
        fields.put("PageType", pageType);
        fields.put("ContentType", contentType);
        fields.put("ContentCode", contentCode);
        fields.put("ContentName", contentName);
        fields.put("ContentCategory", contentCategory);
        fields.put("PageElementID", pageElementID);
        fields.put("PageElementName", pageElementName);
        fields.put("EnterTime", enterTime);
        fields.put("LeaveTime", leaveTime);
    }
}
