package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.XmppManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * SASL login of the account on the connected stream (resource "Smack", the configuration's
 * default). A refused login (e.g. not-authorized) goes to onLoginFailed, a broken stream to
 * onConnectionError.
 */
public class LoginTask extends XmppTask {
    private static final String TAG = "smack-LoginTask";

    private final XmppManager.LoginCallback callback;

    public LoginTask(XmppManager.LoginCallback callback, int requestId) {
        super(requestId);
        this.callback = callback;
    }

    @Override
    public void run() {
        int id = requestId;
        AbstractXMPPConnection connection = callback.getConnection();
        if (connection == null || !connection.isConnected()) {
            callback.onConnectionError("not connected", id);
            return;
        }
        if (!connection.isAuthenticated()) {
            try {
                connection.login(callback.getAccount(), callback.getPassword());
            } catch (XMPPException e) {
                callback.onLoginFailed(String.valueOf(e.getMessage()), id);
                return;
            } catch (Exception e) {
                LogUtils.error(TAG, "login failed: " + e);
                callback.onConnectionError(String.valueOf(e.getMessage()), id);
                return;
            }
        }
        callback.onLoggedIn(id);
    }
}
