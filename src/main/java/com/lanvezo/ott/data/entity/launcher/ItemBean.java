package com.lanvezo.ott.data.entity.launcher;

/** An item of an all-category cell: what it shows and the uri it opens. */
public class ItemBean {
    private String title = "";
    private String pic = "";
    private String uri = "";

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUri() {
        return uri;
    }
}
