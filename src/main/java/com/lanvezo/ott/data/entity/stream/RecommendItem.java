package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a recommend cell: what it shows (title, poster, corner marks) and where it leads
 * (uri, linkType: 15 smart channel, 16 JX live slot with uri "type=1|2&code=X").
 */
public class RecommendItem implements Serializable {
    private String title = "";
    private String subTitle = "";
    private String poster = "";
    private String posterBak = "";
    private String itemCode = "";
    private String categoryCode = "";
    private int itemType;
    private String uri = "";
    private int linkType;
    /** Corner mark images by position: 0 left top, 1 right top, 2 left bottom, 3 right bottom. */
    private List<String> markImages = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterBak() {
        return posterBak;
    }

    public void setPosterBak(String posterBak) {
        this.posterBak = posterBak;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public List<String> getMarkImages() {
        return markImages;
    }

    public void setMarkImages(List<String> markImages) {
        this.markImages = markImages;
    }

    @Override
    public String toString() {
        return "RecommendItem{title=" + title + ", subTitle=" + subTitle + ", poster=" + poster
                + ", posterBak=" + posterBak + ", itemCode=" + itemCode + ", categoryCode=" + categoryCode
                + ", itemType=" + itemType + ", uri=" + uri + ", linkType=" + linkType + ", markImages=" + markImages + "}";
    }
}
