package com.lanvezo.ott.data.entity.stream;

import android.text.TextUtils;

import java.io.Serializable;

/** A home page tab: its code, name and background picture. */
public class Tab implements Serializable {
    private String code = "";
    private String name = "";
    private String bgPic = "";

    public Tab() {
    }

    public Tab(String code, String name, String bgPic) {
        this.code = code;
        this.name = name;
        this.bgPic = bgPic;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return TextUtils.equals(code, ((Tab) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return "Tab{code=" + code + ", name=" + name + ", bgPic=" + bgPic + "}";
    }
}
