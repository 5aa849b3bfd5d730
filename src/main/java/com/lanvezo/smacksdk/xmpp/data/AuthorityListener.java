package com.lanvezo.smacksdk.xmpp.data;

/**
 * Asked when a phone requests to bind to this box.
 */
public interface AuthorityListener {
    boolean allowBind(UserInfo userInfo);
}
