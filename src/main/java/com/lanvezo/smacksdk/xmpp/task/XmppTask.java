package com.lanvezo.smacksdk.xmpp.task;

/**
 * One step of the login chain, run on the XmppManager's worker handler. The request id is the id
 * of the caller's request, handed on with every result.
 */
public abstract class XmppTask implements Runnable {
    protected volatile int requestId;

    protected XmppTask(int requestId) {
        this.requestId = requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
