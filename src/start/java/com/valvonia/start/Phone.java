package com.valvonia.start;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone of the multiscreen link (another device), played by a Smack 4.1 client on the XMPP
 * server of build/prosody.sh: it registers and logs in (resource "Smack", as the box addresses
 * phones), binds to the box (subscription with bestv:bind data; the box's own subscription is
 * accepted with its data; an unbind ends both subscriptions), pushes a program (projectscreen IQ), sends remote keys (remote_cmd1) and searches
 * (remote_search_cmd), and keeps every message the box sends (project_r_cmd results,
 * twice_confirm_bind_cmd). The box's name is its OTT user id.
 */
public class Phone implements AutoCloseable {
    /** The XMPP server, as the app's xmpp_host / xmpp_port / xmpp_service settings name it. */
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 15222;
    public static final String DOMAIN = "127.0.0.1";
    private static final String PASSWORD = "phone";
    private static final long TIMEOUT = 10000;

    private final XMPPTCPConnection connection;
    private final List<Message> messages = new CopyOnWriteArrayList<>();

    public Phone(String user) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(HOST).setPort(PORT).setServiceName(DOMAIN)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect();
        AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
        try {
            AccountManager.getInstance(connection).createAccount(user, PASSWORD);
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getXMPPError().getCondition() != XMPPError.Condition.conflict) throw e;
        }
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.manual);
        connection.addAsyncStanzaListener(p -> messages.add((Message) p), new StanzaTypeFilter(Message.class));
        // as a phone does: the box's subscription is accepted with its id and bind data (bt, bnk,
        // pnk); when the box unbinds (unsubscribe) the phone answers and drops its own subscription
        connection.addAsyncStanzaListener(p -> {
            Presence request = (Presence) p;
            if (request.getType() == Presence.Type.subscribe) {
                Presence accept = new Presence(Presence.Type.subscribed);
                accept.setTo(request.getFrom());
                accept.setStanzaId(request.getStanzaId());
                ExtensionElement data = request.getExtension("data", "bestv:bind");
                if (data != null) accept.addExtension(data);
                connection.sendStanza(accept);
            } else if (request.getType() == Presence.Type.unsubscribe) {
                for (Presence.Type type : new Presence.Type[]{Presence.Type.unsubscribed, Presence.Type.unsubscribe}) {
                    Presence reply = new Presence(type);
                    reply.setTo(request.getFrom());
                    connection.sendStanza(reply);
                }
            }
        }, new StanzaTypeFilter(Presence.class));
        connection.login(user, PASSWORD);
    }

    /** Asks the box to bind this phone (nick shown on the box); true once both are subscribed to each other. */
    public boolean bind(String box, String nick) throws Exception {
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(box + "@" + DOMAIN);
        DefaultExtensionElement data = new DefaultExtensionElement("data", "bestv:bind");
        data.setValue("pnk", nick);
        data.setValue("version", "2.2");
        subscribe.addExtension(data);
        connection.sendStanza(subscribe);
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!isBound(box) && System.currentTimeMillis() < end) Thread.sleep(100);
        return isBound(box);
    }

    /** Whether this phone's roster holds the box with a subscription both ways. */
    public boolean isBound(String box) {
        RosterEntry entry = Roster.getInstanceFor(connection).getEntry(box + "@" + DOMAIN);
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    /**
     * Sends the projectscreen IQ (itemType 0 VOD, 1 series, 2 live, 3 look-back; times as the box's
     * player takes them) and waits for the box's IQ result. Returns the IQ id, which the box's
     * project_r_cmd answer carries (see result).
     */
    public String project(String box, String itemCode, String itemType, int playIndex, long playStartTime,
                          String playTitle, String startTime, String endTime) throws Exception {
        ProjectScreen iq = new ProjectScreen();
        iq.add("itemCode", itemCode).add("itemType", itemType).add("playIndex", String.valueOf(playIndex))
                .add("playStartTime", String.valueOf(playStartTime)).add("playTitle", playTitle)
                .add("startTime", startTime).add("endTime", endTime).add("version", "2.2");
        iq.setTo(box + "@" + DOMAIN + "/Smack");
        connection.createPacketCollectorAndSend(iq).nextResultOrThrow(TIMEOUT);
        return iq.getStanzaId();
    }

    /** The box's project_r_cmd answer to the projection with that id (200 playing, -501 failed), or null after timeoutMs. */
    public Integer result(String projectionId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Message m : messages) {
                if ("project_r_cmd".equals(m.getSubject()) && projectionId.equals(m.getStanzaId())) {
                    return Integer.valueOf(m.getBody().trim());
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** A remote key: an Android key code, as a number or a name such as DPAD_DOWN. */
    public void key(String box, String key) throws Exception {
        send(box, "remote_cmd1", key);
    }

    /** A remote search for text. */
    public void search(String box, String text) throws Exception {
        send(box, "remote_search_cmd", text);
    }

    /** Every message the box sent so far. */
    public List<Message> messages() {
        return new ArrayList<>(messages);
    }

    private void send(String box, String subject, String body) throws Exception {
        Message message = new Message(box + "@" + DOMAIN + "/Smack");
        message.setSubject(subject);
        message.setBody(body);
        connection.sendStanza(message);
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    /** The projectscreen IQ: {@code <projectscreen xmlns="bestv:iq:projectscreen">} with one child per field. */
    private static class ProjectScreen extends IQ {
        private final List<String[]> fields = new ArrayList<>();

        ProjectScreen() {
            super("projectscreen", "bestv:iq:projectscreen");
            setType(Type.set);
        }

        ProjectScreen add(String name, String value) {
            if (value != null) fields.add(new String[]{name, value});
            return this;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.rightAngleBracket();
            for (String[] field : fields) xml.element(field[0], field[1]);
            return xml;
        }
    }
}
