/*
 * Read-only holder for one entry of an album listing, exposing only a few of its fields through
 * getters. Most string fields start as empty strings. ItemCode and Backgrounds have no initializer
 * and may be null, and ItemType and ShowType default to 0.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * AlbumItem
 */
public class AlbumItem {

    private String AlbumCode = "";
    private String Title = "";
    private String ParentCode = "";
    private String CategoryCode = "";
    private String CategoryPath = "";
    private String BigImage1 = "";
    private String BigImage2 = "";
    private String Icon1 = "";
    private String Icon2 = "";
    private String ReferenceCode = "";
    private String Uri = "";
    private String Actor = ""; // 主演
    private String Director = ""; // 导演
    private String Desc = ""; // 概述
    private String RatingLevel = ""; // 评分
    private String StartTime = ""; // 开始时间
    private String EndTime = ""; // 结束时间
    private String SystemTime = ""; // 系统时间
    /**
     * Unlike the title and code fields above, getItemCode and getBackgrounds can return null, so
     * callers need a null check before using them.
     */
    private String ItemCode;
    private int ItemType;
    private List<String> Backgrounds; // 背景图片

    private int ShowType;

    public List<String> getBackgrounds() {
        return Backgrounds;
    }

    public String getRatingLevel() {
        return RatingLevel;
    }

    public String getItemCode() {
        return ItemCode;
    }

    /**
     * 提供者类型
     */
    public int getItemType() {
        return ItemType;
    }

    public String getTitle() {
        return Title;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public int getShowType() {
        return ShowType;
    }

    public String getBigImage1() {
        return BigImage1;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

}
