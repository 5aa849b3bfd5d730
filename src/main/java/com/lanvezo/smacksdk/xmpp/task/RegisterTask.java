package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.XmppManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.iqregister.packet.Registration;

import java.util.HashMap;
import java.util.Map;

/**
 * XEP-0077 in-band registration of the account on the connected, not yet logged-in stream. The
 * server's answer (result, or an error such as conflict for an account that exists) goes to the
 * result listener on this thread, before the login step that follows runs.
 */
public class RegisterTask extends XmppTask {
    private static final String TAG = "smack-RegisterTask";

    private final StanzaListener resultListener;
    private final XmppManager.RegisterCallback callback;

    public RegisterTask(StanzaListener resultListener, int requestId, XmppManager.RegisterCallback callback) {
        super(requestId);
        this.resultListener = resultListener;
        this.callback = callback;
    }

    @Override
    public void run() {
        AbstractXMPPConnection connection = callback.getConnection();
        if (connection == null || !connection.isConnected() || connection.isAuthenticated()) {
            return;
        }
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("username", callback.getAccount());
        attributes.put("password", callback.getPassword());
        Registration registration = new Registration(attributes);
        registration.setType(IQ.Type.set);
        registration.setTo(connection.getServiceName());
        callback.savePendingOp(registration.getStanzaId(), requestId);
        try {
            PacketCollector collector = connection.createPacketCollectorAndSend(
                    new StanzaIdFilter(registration.getStanzaId()), registration);
            Stanza answer = collector.nextResult(connection.getPacketReplyTimeout());
            collector.cancel();
            if (answer != null) {
                resultListener.processPacket(answer);
            } else {
                LogUtils.error(TAG, "no answer to the registration");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "register failed: " + e);
        }
    }
}
