package com.lanvezo.ott.data.entity.config;

import java.util.ArrayList;
import java.util.List;

/** A code mapping dictionary (e.g. "BITRATE": kbps to name), in server order. */
public class MappingCodeResult {
    private String dictCode = "";
    private List<MappingCodeBean> dictMaps = new ArrayList<>();

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public List<MappingCodeBean> getDictMaps() {
        return dictMaps;
    }

    public void setDictMaps(List<MappingCodeBean> dictMaps) {
        this.dictMaps = dictMaps;
    }
}
