package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of VOD items (a category's programs or one item with its details).
 */
public class ItemResult {

    private int Total;
    private int PageIndex;
    private List<Item> Items = new ArrayList<>();

    public int getTotal() {
        return Total;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public List<Item> getItems() {
        return Items;
    }

}
