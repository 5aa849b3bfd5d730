package com.lanvezo.smacksdk.xmpp.data;

/**
 * status: 0 unbound, 1 bound, 2 reset (a box that starts with no bound phone).
 */
public interface BindStatusChangeListener {
    void onChange(UserInfo userInfo, int status);
}
