package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.XmppManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Opens the TCP stream to the XMPP server (plain, no TLS) and hands the connection to the
 * callback with 200, or -202 when it could not connect. The connection is made once and reused:
 * Smack logs a connection that was logged in before in again by itself when it reconnects.
 */
public class ConnectTask extends XmppTask {
    private static final String TAG = "smack-ConnectTask";

    private final String host;
    private final int port;
    private final String serviceName;
    private final int connectTimeout;
    private final XmppManager.ConnectCallback callback;
    private XMPPTCPConnection connection;

    public ConnectTask(String host, int port, String serviceName, int connectTimeout,
                       XmppManager.ConnectCallback callback, int requestId) {
        super(requestId);
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
        this.connectTimeout = connectTimeout;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.isConnected()) {
            return;
        }
        int id = requestId;
        try {
            if (connection == null) {
                XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                        .setHost(host)
                        .setPort(port)
                        .setServiceName(serviceName)
                        .setConnectTimeout(connectTimeout)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .setDebuggerEnabled(SmackSdk.getInstance().isDebuggerEnabled())
                        .build();
                connection = new XMPPTCPConnection(config);
            }
            LogUtils.showLog(TAG, "connect to " + host + ":" + port + " service=" + serviceName);
            connection.connect();
        } catch (Exception e) {
            LogUtils.error(TAG, "connect failed: " + e);
        }
        callback.onConnected(connection, id, connection != null && connection.isConnected() ? 200 : -202);
    }
}
