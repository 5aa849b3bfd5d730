package com.lanvezo.smacksdk.xmpp.data;

/**
 * A bind listener that is also told of bind errors: op 1 a refused bind, 0 a failed unbind.
 */
public interface BindStatusListener extends BindStatusChangeListener {
    void onError(UserInfo userInfo, int op, int errCode);
}
