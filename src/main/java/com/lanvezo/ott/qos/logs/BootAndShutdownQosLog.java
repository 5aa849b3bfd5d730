package com.lanvezo.ott.qos.logs;

import java.util.Map;

/**
 * Boot (action 0) or shutdown (action 1) of the app.
 */
public class BootAndShutdownQosLog extends QosLog {
    private int action;

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String getLogType() {
        return "BootAndShutdown";
    }

    @Override
    protected void fillFields(Map<String, Object> fields) {
        fields.put("Action", action);
    }
}
