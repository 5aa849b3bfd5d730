package com.lanvezo.ott.data.entity.stream;

import java.util.ArrayList;
import java.util.List;

/** One page of a tab: its floors and the logos shown over it. */
public class HomeScreen {
    private String tabCode = "";
    private int pageIndex;
    private int pageCount;
    private List<Floor> floors = new ArrayList<>();
    private List<Logo> logos = new ArrayList<>();

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
    }

    public List<Logo> getLogos() {
        return logos;
    }

    public void setLogos(List<Logo> logos) {
        this.logos = logos;
    }
}
