package com.lanvezo.ott.plugin.bean;

/**
 * What a plugin cell shows: the plugin's package, its state code (0 installed and current, 1 needs
 * install, 2 needs upgrade, 3 installing, 4 invalid, 7/8 queued with/without a local copy) and the
 * install progress in percent.
 */
public class PluginState {
    private String packageName;
    private int state;
    private int progress;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "PluginState{packageName=" + packageName + ", state=" + state + ", progress=" + progress + "}";
    }
}
