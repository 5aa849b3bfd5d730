package com.lanvezo.ott.data.entity.shortcut;

import java.io.Serializable;

/** A function or mode menu entry: title, icon (pic) and the uri it opens ("action:params"). */
public class ShortcutItem implements Serializable {
    private String code = "";
    private String title = "";
    private String pic = "";
    private String url = "";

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ShortcutItem{code=" + code + ", title=" + title + ", pic=" + pic + ", url=" + url + "}";
    }
}
