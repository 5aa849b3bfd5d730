/*
 * Holds one program as the app receives it: codes, titles, images, rating, episode data, clips,
 * details and corner-mark settings. Only some fields have getters, while toString prints all of
 * them for logging. isEntertainMent reads the display template, which is 1 unless the data sets
 * another value.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * Item
 */
public class Item {

    private String Code;
    private int Type; // 节目类型
    private String ParentCode;
    private String Title;
    private String Icon1;
    private String Icon2;
    private String Icon3;
    /**
     * The rating is kept as a string, not a number, so callers get it exactly as delivered.
     */
    private String Ratinglevel;
    private int RatinglevelCount;
    private String Starttime;
    private String Endtime;
    private String Summary;
    private String Actor;
    private String Director;
    private int PlayCount;
    private String Url;
    private int Flag;
    private int Score;
    private List<VideoClip> VideoClips;
    /**
     * The field has the same name as its type. Inside this class, a bare ItemDetail in an
     * expression resolves to the field, not the class.
     */
    private ItemDetail ItemDetail;
    private String MarkImageUrl; // 角标图片地址
    private String MarkPosition; // 角标位置
    private String ModeID; // 模式ID
    private String ProductCode; // 商品ID
    /**
     * Episode numbers are kept as strings and must be parsed before any arithmetic.
     */
    private String EpisodeNum; // 节目集数
    private String UpdateEpisodeNumber; // 更新后的总集数
    private String UpdateEpisodeTitle; // 总集数文本描述
    private String SubType; // 二级类型
    private String Uri;
    private String SearchName;
    /**
     * Every other string field without an initializer is null until filled; this one starts as an
     * empty string.
     */
    private String PersonName = ""; // 歌手、主演 等名字
    private String Source; // 节目来源

    private int ItemDisplayTemplate = 1; // 节目展示模板, 1为点播, 2为娱乐

    /**
     * 是否是娱乐栏目 ItemDisplayTemplate==2,栏目展示模板 1：常规点播 2：娱乐点播
     */
    public boolean isEntertainMent() {
        // Only 2 gives true. 1, 0 or any other value counts as regular on-demand.
        return ItemDisplayTemplate == 2;
    }

    /**
     * 当前节目的code值
     */
    public String getCode() {
        return Code;
    }

    public int getType() {
        return Type;
    }

    /**
     * 节目所在栏目的父级栏目的code值
     */
    public String getParentCode() {
        return ParentCode;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * 竖戳片
     */
    public String getIcon2() {
        return Icon2;
    }

    /**
     * 评分
     */
    public String getRatinglevel() {
        return Ratinglevel;
    }

    /**
     * 播放地址
     */
    public String getUrl() {
        return Url;
    }

    /**
     * 角标
     */
    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    /**
     * 角标位置
     */
    public String getMarkPosition() {
        return MarkPosition;
    }

    @Override
    public String toString() {
        // VideoClips and ItemDetail are printed through their own toString, and a null list or
        // detail prints as null.
        return "Item{" +
                "Code='" + Code + '\'' +
                ", Type=" + Type +
                ", ParentCode='" + ParentCode + '\'' +
                ", Title='" + Title + '\'' +
                ", Icon1='" + Icon1 + '\'' +
                ", Icon2='" + Icon2 + '\'' +
                ", Icon3='" + Icon3 + '\'' +
                ", Ratinglevel='" + Ratinglevel + '\'' +
                ", RatinglevelCount=" + RatinglevelCount +
                ", Starttime='" + Starttime + '\'' +
                ", Endtime='" + Endtime + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Actor='" + Actor + '\'' +
                ", Director='" + Director + '\'' +
                ", PlayCount=" + PlayCount +
                ", Url='" + Url + '\'' +
                ", Flag=" + Flag +
                ", Score=" + Score +
                ", VideoClips=" + VideoClips +
                ", ItemDetail=" + ItemDetail +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", ModeID='" + ModeID + '\'' +
                ", ProductCode='" + ProductCode + '\'' +
                ", EpisodeNum='" + EpisodeNum + '\'' +
                ", UpdateEpisodeNumber='" + UpdateEpisodeNumber + '\'' +
                ", UpdateEpisodeTitle='" + UpdateEpisodeTitle + '\'' +
                ", SubType='" + SubType + '\'' +
                ", Uri='" + Uri + '\'' +
                ", SearchName='" + SearchName + '\'' +
                ", PersonName='" + PersonName + '\'' +
                ", ItemDisplayTemplate=" + ItemDisplayTemplate +
                ", Source='" + Source + '\'' +
                '}';
    }

    public String getEpisodeNum() {
        return EpisodeNum;
    }

    public String getUpdateEpisodeNumber() {
        return UpdateEpisodeNumber;
    }

    public String getUpdateEpisodeTitle() {
        return UpdateEpisodeTitle;
    }

    public String getSubType() {
        return SubType;
    }

    public String getUri() {
        return Uri;
    }

    public String getSearchName() {
        return SearchName;
    }

    public String getPersonName() {
        return PersonName;
    }

    public String getSource() {
        return Source;
    }

}
