package com.lanvezo.smacksdk.xmpp;

public class Constants {

    /**
     * Operations queued while the XMPP session is not ready (MultiScreenManager.putPending).
     */
    public enum OP_TYPE {
        unbind, getbindlist, project, bind, updateNick
    }
}
