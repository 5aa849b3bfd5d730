package com.lanvezo.ott.data.entity.stream;

import java.util.ArrayList;
import java.util.List;

/** One page (from 1) of a channel's programs. */
public class ProgramPage {
    private String channelCode = "";
    private int pageIndex;
    private int pageCount;
    private int total;
    private List<Program> programs = new ArrayList<>();

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }
}
