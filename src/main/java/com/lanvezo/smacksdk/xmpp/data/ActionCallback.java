package com.lanvezo.smacksdk.xmpp.data;

/**
 * Receives the two stages of a request: sendCallback when the request was sent (or failed to be),
 * messageCallback when its answer came.
 */
public interface ActionCallback {
    void sendCallback(ActionResult result);

    void messageCallback(ActionResult result);
}
