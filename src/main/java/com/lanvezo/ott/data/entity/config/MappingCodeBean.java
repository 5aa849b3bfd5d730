package com.lanvezo.ott.data.entity.config;

/** One entry of a code mapping dictionary: key and shown value. */
public class MappingCodeBean {
    private String dictKey = "";
    private String dictValue = "";

    public String getDictKey() {
        return dictKey;
    }

    public void setDictKey(String dictKey) {
        this.dictKey = dictKey;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}
