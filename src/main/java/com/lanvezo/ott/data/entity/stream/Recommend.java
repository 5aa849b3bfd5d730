package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a floor: its place in the floor grid, how it shows (showType) and its items.
 * showType: 4 loop guide video, 5 news video, 9 live guide, 10 loop channel programs, 13 JX live,
 * 12 AI text-on-focus; other values a plain poster cell.
 */
public class Recommend implements Serializable {
    private String uniqueCode = "";
    private int showType;
    private int left;
    private int top;
    private int width = 1;
    private int height = 1;
    private boolean needAiRecmd;
    private String aiContentType = "";
    private List<RecommendItem> items = new ArrayList<>();

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isNeedAiRecmd() {
        return needAiRecmd;
    }

    public void setNeedAiRecmd(boolean needAiRecmd) {
        this.needAiRecmd = needAiRecmd;
    }

    public String getAiContentType() {
        return aiContentType;
    }

    public void setAiContentType(String aiContentType) {
        this.aiContentType = aiContentType;
    }

    public List<RecommendItem> getItems() {
        return items;
    }

    public void setItems(List<RecommendItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "Recommend{uniqueCode=" + uniqueCode + ", showType=" + showType + ", left=" + left + ", top=" + top
                + ", width=" + width + ", height=" + height + ", needAiRecmd=" + needAiRecmd
                + ", aiContentType=" + aiContentType + ", items=" + items + "}";
    }
}
