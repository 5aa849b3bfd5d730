package com.lanvezo.ott.data.entity.stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A floor of a tab page: a grid of recommend cells. row is the number of grid rows and rowScaling
 * their "width:height" ratios, comma separated; each Recommend gives its left/top/width/height in
 * grid units.
 */
public class Floor implements Serializable {
    /** Floor type: 0 normal, otherwise an AI floor (its cells are filled with recommended programs). */
    private int type;
    private String code = "";
    private String title = "";
    private int row = 1;
    private String rowScaling = "";
    private List<Recommend> recmds = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getRowScaling() {
        return rowScaling;
    }

    public void setRowScaling(String rowScaling) {
        this.rowScaling = rowScaling;
    }

    public List<Recommend> getRecmds() {
        return recmds;
    }

    public void setRecmds(List<Recommend> recmds) {
        this.recmds = recmds;
    }

    /** Everything the floor shows, as text: two floors with equal content() look the same. */
    public String content() {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append('|').append(code).append('|').append(title).append('|').append(row)
                .append('|').append(rowScaling).append('|');
        if (recmds != null) {
            for (Recommend recommend : recmds) {
                sb.append('[').append(recommend).append(']');
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Floor{" + content() + "}";
    }
}
