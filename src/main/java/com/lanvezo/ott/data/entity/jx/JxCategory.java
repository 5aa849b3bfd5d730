package com.lanvezo.ott.data.entity.jx;

import java.io.Serializable;
import java.util.ArrayList;

/** A JX live category (a live room of several programs) and the page (flashUrl) of the room. */
public class JxCategory implements Serializable {
    private String categoryCode = "";
    private String categoryName = "";
    private String flashUrl = "";
    private ArrayList<JxProgram> programs = new ArrayList<>();

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public ArrayList<JxProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(ArrayList<JxProgram> programs) {
        this.programs = programs;
    }
}
