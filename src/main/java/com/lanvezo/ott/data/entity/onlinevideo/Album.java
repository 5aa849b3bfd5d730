/*
 * Read-only holder for an album's codes, images and display settings. Its string fields start as
 * empty strings and it has no setters, so nothing in this file changes them after construction.
 * TemplateType and ExtendTemplateType have no initializer and read 0 until filled.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * Album
 */
public class Album {

    private String Code = "";
    private String ParentCode = "";
    private String CategoryPath = "";
    private String Name = "";
    private String Poster = "";
    private String BgPic = "";
    private String BgMusic = "";
    private String Desc = "";
    /**
     * An int, so a missing value reads as 0 rather than null. Callers cannot tell an unset
     * template from one explicitly set to 0.
     */
    private int TemplateType;
    private String MarkPosition = "";
    private String MarkImageUrl = "";
    private int ExtendTemplateType;

    /**
     * 当前栏目的code值
     */
    public String getCode() {
        return Code;
    }

    /**
     * 节目所在栏目的父级栏目的code值
     */
    public String getParentCode() {
        return ParentCode;
    }

    /**
     * 专辑名称
     */
    public String getName() {
        return Name;
    }

    /**
     * 专辑戳片
     */
    public String getPoster() {
        return Poster;
    }

    public String getBgPic() {
        return BgPic;
    }

    public int getTemplateType() {
        return TemplateType;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public int getExtendTemplateType() {
        return ExtendTemplateType;
    }

    /**
     * Prints every field for logging, including those that have no getter. Strings are
     * single-quoted, and ExtendTemplateType is printed in quotes too even though it is an int.
     */
    @Override
    public String toString() {
        return "Album{" +
                "Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", CategoryPath='" + CategoryPath + '\'' +
                ", Name='" + Name + '\'' +
                ", Poster='" + Poster + '\'' +
                ", BgPic='" + BgPic + '\'' +
                ", BgMusic='" + BgMusic + '\'' +
                ", Desc='" + Desc + '\'' +
                ", TemplateType=" + TemplateType +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", ExtendTemplateType='" + ExtendTemplateType + '\'' +
                '}';
    }

}
