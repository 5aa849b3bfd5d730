package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;

/**
 * A trailer (spotlight) of a program: played in place of the program when the program itself has
 * no play address.
 */
public class SpotLight implements Serializable {
    private String code = "";
    private String title = "";
    private String categoryPath = "";
    private String poster = "";
    private int length;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "SpotLight{code=" + code + ", title=" + title + ", categoryPath=" + categoryPath + "}";
    }
}
