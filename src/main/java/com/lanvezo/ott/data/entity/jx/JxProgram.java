package com.lanvezo.ott.data.entity.jx;

import java.io.Serializable;
import java.util.ArrayList;

/** A program of a JX live category with its schedules in time order. */
public class JxProgram implements Serializable {
    private String programCode = "";
    private String programName = "";
    private ArrayList<JxSchedule> schedules = new ArrayList<>();

    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public ArrayList<JxSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<JxSchedule> schedules) {
        this.schedules = schedules;
    }
}
