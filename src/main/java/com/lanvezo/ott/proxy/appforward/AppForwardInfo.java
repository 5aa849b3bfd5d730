package com.lanvezo.ott.proxy.appforward;

import java.util.ArrayList;
import java.util.List;

/**
 * How to open another app's screen (JSON keys as the field names): action, package and class,
 * and the extras.
 */
public class AppForwardInfo {
    public String ActionName;
    public String PackageName;
    public String ClassName;
    public List<AppForwardParam> ParamList = new ArrayList<>();
}
