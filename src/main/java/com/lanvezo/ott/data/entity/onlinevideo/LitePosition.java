package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A small poster slot on the detail page that leads to Uri.
 */
public class LitePosition {

    private String Poster = "";
    private String Uri = "";
    private int MarkPos;
    private String MarkPic = "";
    private String Title = "";

    public String getPoster() {
        return Poster;
    }

    public String getUri() {
        return Uri;
    }

    public int getMarkPos() {
        return MarkPos;
    }

    public String getMarkPic() {
        return MarkPic;
    }

    public String getTitle() {
        return Title;
    }

}
