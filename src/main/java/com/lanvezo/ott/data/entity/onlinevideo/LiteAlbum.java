package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * An album (topic) the item belongs to.
 */
public class LiteAlbum {

    private String Code = "";
    private String Name = "";
    private String Poster = "";

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

}
