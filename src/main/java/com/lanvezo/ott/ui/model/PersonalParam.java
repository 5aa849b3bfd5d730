package com.lanvezo.ott.ui.model;

/**
 * Parameters of the personalised page flow: the page codes to merge, the merged title, the code to
 * focus first and the on/off switches of its actions.
 */
public class PersonalParam {
    private final String[] codes;
    private final String mergeTitle;
    private final String focusCode;
    private final ActionConfig config;

    public PersonalParam(String[] codes, String mergeTitle, String focusCode, ActionConfig config) {
        this.codes = codes == null ? new String[0] : codes;
        this.mergeTitle = mergeTitle;
        this.focusCode = focusCode;
        this.config = config;
    }

    public String[] getCodes() {
        return codes;
    }

    public String getMergeTitle() {
        return mergeTitle;
    }

    public String getFocusCode() {
        return focusCode;
    }

    public ActionConfig getConfig() {
        return config;
    }
}
