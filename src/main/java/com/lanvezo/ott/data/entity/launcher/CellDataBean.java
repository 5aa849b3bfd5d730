package com.lanvezo.ott.data.entity.launcher;

import java.util.ArrayList;
import java.util.List;

/** A cell of the all-category page and its items. */
public class CellDataBean {
    private String cellCode = "";
    private List<ItemBean> items = new ArrayList<>();

    public String getCellCode() {
        return cellCode;
    }

    public List<ItemBean> getItems() {
        return items;
    }
}
