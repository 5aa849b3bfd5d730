package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A trailer of a VOD item.
 */
public class Spotlight {

    private String Code = "";
    private String Title = "";
    private String Poster = "";
    private String CategoryPath = "";

    public String getCode() {
        return Code;
    }

    public String getTitle() {
        return Title;
    }

    public String getPoster() {
        return Poster;
    }

    public String getCategoryPath() {
        return CategoryPath;
    }

}
