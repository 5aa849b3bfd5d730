package com.lanvezo.ott.proxy.appforward;

/**
 * One extra of a forward: key and string value.
 */
public class AppForwardParam {
    public String key;
    public String value;
}
