package com.lanvezo.ott.data.entity.stream;

import android.text.TextUtils;

import java.io.Serializable;

/** A logo picture shown over a tab page at vAlign (1 top, 3 bottom) and hAlign (1 left, 2 centre, 3 right). */
public class Logo implements Serializable {
    private String code = "";
    private String pic = "";
    private int vAlign;
    private int hAlign;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getVAlign() {
        return vAlign;
    }

    public void setVAlign(int vAlign) {
        this.vAlign = vAlign;
    }

    public int getHAlign() {
        return hAlign;
    }

    public void setHAlign(int hAlign) {
        this.hAlign = hAlign;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Logo)) return false;
        Logo logo = (Logo) o;
        return vAlign == logo.vAlign && hAlign == logo.hAlign && TextUtils.equals(pic, logo.pic)
                && TextUtils.equals(code, logo.code);
    }

    @Override
    public int hashCode() {
        return ((pic == null ? 0 : pic.hashCode()) * 31 + vAlign) * 31 + hAlign;
    }

    @Override
    public String toString() {
        return "Logo{code=" + code + ", pic=" + pic + ", vAlign=" + vAlign + ", hAlign=" + hAlign + "}";
    }
}
