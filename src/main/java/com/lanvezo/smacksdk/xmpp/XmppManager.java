/*
 * Keeps one Smack XMPP connection for a phone or set-top-box client (the client type comes from
 * stored prefs) and turns bind, unbind, projection, bind-list and nickname requests into roster,
 * presence, IQ and message traffic. Public request methods do their work on the calling thread.
 * When the link is down, ensureConnected queues the request in the SDK connection's pending list
 * and posts connect, register and login tasks to the handler; finishLogin then replays that queue
 * once the session is up. Results and incoming events go to callbackHandler as Android messages:
 * what holds a command code, arg1 a result code, and arg2 usually the caller's request id. Stanza
 * ids of sent requests are kept in pendingOps, so later presences and messages can be matched back
 * to the request that caused them.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.Constants.OP_TYPE;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQProvider;
import com.lanvezo.smacksdk.xmpp.task.ConnectTask;
import com.lanvezo.smacksdk.xmpp.task.LoginTask;
import com.lanvezo.smacksdk.xmpp.task.RegisterTask;
import com.lanvezo.smacksdk.xmpp.task.XmppTask;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.EmptyResultIQ;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemStatus;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemType;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.iqregister.packet.Registration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;

/**
 * setCallbackHandler must be called before any request or listener can fire, because every result
 * path sends through callbackHandler with no null check.
 */
public class XmppManager {

	/**
	 * Assigned only in connectHost.onConnected. isConnected and isSessionReady check it for null,
	 * but most other helpers dereference it directly, so they must only run after a connect task
	 * has reported back.
	 */
	private AbstractXMPPConnection connection;
    /**
     * Runs the connect, register and login tasks in the order they are posted. Each task is
     * removed from this queue before it is posted again.
     */
    private Handler handler;

    private Context context;
    private String host;
    private int port;
    /**
     * Milliseconds, read from the "connect_time" pref with a default of 10*1000 = 10000, and
     * passed to ConnectTask.
     */
    private int connectTimeout;
    /**
     * Domain added to bare user names by completeJid, requestAddFriend, deleteFriend and
     * projectScreen when they build JIDs.
     */
    private String serviceName;

    /**
     * account and password are read lazily through loginHost and registerHost, so a setAccount
     * call affects the next task run, not one that is already running.
     */
    private String account;
    private String password;
    private String clientType;
    /**
     * The three tasks are created once, on first use, and reused afterwards; only their request id
     * changes between runs.
     */
    private XmppTask connectTask;
    private XmppTask registerTask;
    private XmppTask loginTask;
    private ConnectionListener connectionListener;
    private ConnectionWatcher connectionWatcher;
    /**
     * Swapped for a new thread in startReconnectionThread once the old one has ended, because a
     * Java Thread can only be started once.
     */
    private ReconnectionThread reconnectThread;

    /**
     * Set by quickLogin and consumed by finishLogin, so the set-top-box "no binding" check runs
     * only on the login that quickLogin started.
     */
    private boolean firstBoot = false;//是否刚开机

    /**
     * Only an error close does anything here; the other events are just logged, so Smack's own
     * reconnect callbacks play no part in recovery.
     */
    class ConnectionEventListener implements ConnectionListener{

        public ConnectionEventListener(){
        }

        @Override
        public void connected(XMPPConnection connection) {
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
        }

        @Override
        public void connectionClosed() {
            LogUtils.showLog(TAG, "connectionClosed()...");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // The error decides between stopping for good and retrying through ReconnectionThread.
            LogUtils.showLog(TAG, "connectionClosedOnError()...");
            //账号被挤下线
            if (e instanceof XMPPException.StreamErrorException
                    && StreamError.Condition.conflict.equals(((XMPPException.StreamErrorException)e).getStreamError().getCondition())){
                // A stream conflict closes the session because the same account opened a stream
                // elsewhere, so no retry thread is started and the connection stays down until a
                // new request logs in again.
                LogUtils.showLog(TAG, "connectionClosedOnError() because conflict. NO RECONNECT.");
                stopConnection();
            } else {
                // The socket is closed fully before the retry thread starts.
                // startReconnectionThread itself does nothing unless auto-reconnect, keep-alive
                // and network are all on.
                disconnectQuietly();
                startReconnectionThread();
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            LogUtils.showLog(TAG, "reconnectingIn()...");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            LogUtils.showLog(TAG, "reconnectionFailed()...");
        }

        @Override
        public void reconnectionSuccessful() {
            LogUtils.showLog(TAG, "reconnectionSuccessful()...");
        }

    }

    /**
     * The SDK connection object must already exist, since the starting account and password are
     * read from it. Server settings come from the private "multi_screen_xmpp" prefs. The port
     * defaults to 5222; host and service default to empty strings, so they must be stored before
     * connect can reach a server.
     */
    public XmppManager(Handler handler,Context c){
        this.handler = handler;
        this.context = c;
        connectionWatcher = new ConnectionWatcher();
        SharedPreferences sp = context.getSharedPreferences(
                "multi_screen_xmpp", Context.MODE_PRIVATE);
        clientType = getClientType();
        LogUtils.error(TAG, "client type="+clientType);

        this.host = sp.getString("xmpp_host", "");
        this.port = sp.getInt("xmpp_port", 5222);
        this.serviceName = sp.getString("xmpp_service", "");
        this.connectTimeout = sp.getInt("connect_time",10*1000);//connect time out
        this.account = SmackSdk.getInstance().getConnection().getAccount();
        this.password = SmackSdk.getInstance().getConnection().getPassword();
        connectionListener = new ConnectionEventListener();
        // Created here but not started, so startReconnectionThread always has a thread object to
        // synchronize on and test with isAlive.
        reconnectThread = new ReconnectionThread();
        reconnectThread.setListener(reconnectCallback);
    }

    private String getClientType(){
        return MultiScreenPrefs.getClientType(context);
    }

	/**
	 * Checks the transport only; isSessionReady also requires authentication.
	 */
	protected boolean isConnected(){
		return connection != null&&connection.isConnected();
	}

	/**
	 * Unlike disconnectQuietly, this unregisters the ping-failure listener even when already
	 * disconnected, so a later failed ping cannot call disconnectQuietly. The message listener is
	 * removed only while the connection is open.
	 */
	public void stopConnection() {
        LogUtils.showLog(TAG, "----smack---disConnected");
        if(connection!=null)
         PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailedListener);
        if(isConnected()){
            connection.removeAsyncStanzaListener(messageListener);
		    connection.disconnect();

        }
	}

    public void setCallbackHandler(Handler handler){
        callbackHandler = handler;
    }
    
    /**
     * Does not reconnect or log in again. The new values are used the next time a register or
     * login task runs, and isRegistered compares the stored user name against this account.
     */
    public void setAccount(String account,String pwd){
    	LogUtils.error(TAG,"setAccount="+account);
    	this.account = account;
    	this.password = pwd;
    }

    /**
     * Replies on what code 21: -301 when the user or nick name is missing. Otherwise it reports
     * 200 or -202 after the account name is updated, or it queues the request behind a login.
     */
    public void updateNickName(int requestId, UserInfo userInfo) {
        if(userInfo == null || TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getNickName())){
            callbackHandler.obtainMessage(21, -301, requestId).sendToTarget();
            return;
        }

        // Ping first: a failed server ping reaches pingFailedListener, which disconnects. The
        // isConnected test that follows then sees the real link state rather than a dead socket.
        if(isConnected()) {
            sendPingToServer();
        }

        // When the link is down but the network is up, login starts and the request is queued
        // under its id. No reply is sent now; flushPendingOps calls this method again after login.
        if(!isConnected()){
            if(NetWorkUtil.isNetWorkEnable(context)){
                startLogin(requestId);
                dispatchOp(requestId, OP_TYPE.updateNick, new Object[]{userInfo});
            }else{
                callbackHandler.obtainMessage(21, -202, requestId).sendToTarget();
            }
        }else if(updateAccountName(userInfo.getNickName()) > 0){
            callbackHandler.obtainMessage(21, 200, requestId).sendToTarget();
        }else{
            callbackHandler.obtainMessage(21, -202, requestId).sendToTarget();
        }
    }

    /**
     * Supplies the bnk value that acceptAddFriend puts in its bind extension.
     */
    public String getLocalNickname() {
        return "";
    }

    /**
     * True only when the stored user name equals the current account and that account is not
     * empty. After setAccount switches to a new account, startLogin therefore registers it before
     * it authenticates.
     */
    private boolean isRegistered() {
        return MultiScreenPrefs.getUsername(context).equals(account) && !TextUtils.isEmpty(account);
    }

    /**
     * Posts only the connect task, with request id -1, so no register or login follows it.
     */
    public void connect() {
        startConnectTask(-1);
	}

	/**
	 * Sends no reply at all when the stored user name does not match the account. Otherwise it
	 * flags firstBoot, so finishLogin runs the set-top-box binding check on this login.
	 */
	public void quickLogin(int requestId){
		boolean isreg = isRegistered();
		LogUtils.showLog(TAG, "doQuickLogin===isregist="+isreg);
		if(isreg){
			firstBoot = true;
			startLogin(requestId);
		}
	}
	
	/**
	 * Finds the first missing step and posts it together with every later step, so the handler
	 * always runs connect, register and login in that order. Example: connected but the stored
	 * user name differs from account → only the register and login tasks are posted. Connected,
	 * registered and authenticated → finishLogin runs at once on this thread. Synchronized so two
	 * callers cannot interleave their postings.
	 */
	public void startLogin(int requestId) {
		synchronized (this){
			if(!isConnected()){
				LogUtils.error(TAG, "start connect..");
				// Register and login are queued before the connect result is known. If the connect
				// fails, connectHost.onConnected removes both from the handler.
				startConnectTask(requestId);
                startRegisterTask(requestId);
                startAuthTask(requestId);
			}else if(!isRegistered()){
				LogUtils.error(TAG, "start register..");
                startRegisterTask(requestId);
                startAuthTask(requestId);
			}else if(!isSessionReady()){
		        LogUtils.error(TAG, "start login..");
                startAuthTask(requestId);
			}else{
				// Nothing to post; the session is already up, so the queued requests are replayed
				// at once.
				finishLogin(requestId);
			}
		}
	}

    //绑定远程设备
    public void bindMachine(int requestId,UserInfo userInfo,boolean cleanOldInfo) {
        // Replies on code 41: -301 when the user name is missing, -401 when the user is already a
        // mutual roster friend. Otherwise the peer is pinged, and the subscription request goes
        // out from the ping's reply callback.
        LogUtils.error(TAG, "bindMachine");
        if(userInfo == null || TextUtils.isEmpty(userInfo.getUserName())){
            callbackHandler.obtainMessage(41, -301, requestId).sendToTarget();
            return;
        }
        // The arguments are boxed in the order flushPendingOps unpacks them: user first, then the
        // Boolean. A false return means the request was queued or a failure was already sent.
        if(!ensureConnected(requestId, OP_TYPE.bind, 41, new Object[]{userInfo,cleanOldInfo}))
        {
            return;
        }

        // When the user is already bound, the cleanup still runs, so cleanOldInfo can prune other
        // friends without a new bind.
        if (isBoundUser(userInfo.getUserName())) {
            callbackHandler.obtainMessage(41, -401, requestId).sendToTarget();
            LogUtils.error(TAG, "has bind yet.");
            cleanOtherFriends(cleanOldInfo,userInfo.getUserName());
            return;
        }

        // Runs before the ping, so old mutual friends are dropped even when the new peer turns out
        // to be unreachable.
        cleanOtherFriends(cleanOldInfo,userInfo.getUserName());

         verifyUserByPing(userInfo,requestId);
    }

    private void cleanOtherFriends(boolean cleanOldInfo, String saved){
        if(cleanOldInfo){
            //清除好友列表
            removeOtherFriends(saved);
        }
    }

    /**
     * Sends a ping to the peer's full JID and reacts to the reply in two places. The one-time
     * callback, matched on the ping's stanza id, checks the error and calls
     * requestFriendAndNotify. sendPingAndWait blocks for up to 10000 ms. A timeout reports -302 on
     * code 41, and a lost connection reports -202.
     */
    private void verifyUserByPing(final UserInfo userInfo,final int requestId){

        // A plain user name becomes name@serviceName/Smack. Input that already has both a domain
        // and a resource is used as it is.
        final String userjid = completeJid(userInfo.getUserName());
        PingManager pingManager = PingManager.getInstanceFor(connection);
        PingFailedListener bindPingFailedListener = new PingFailedListener() {
            @Override
            public void pingFailed() {
                LogUtils.error(TAG,"pingfailed");
                callbackHandler.obtainMessage(41, -302, requestId).sendToTarget();
            }
        };
        try {
            // Registered only while this call runs; the finally block removes it whatever the
            // outcome.
            pingManager.registerPingFailedListener(bindPingFailedListener);
            Ping ping = new Ping(userjid);

            // Matches only replies that carry this ping's stanza id, error replies included.
            final StanzaFilter filter = new StanzaIdFilter(ping.getStanzaId());
            StanzaListener packetListener = new StanzaListener() {

                public void processPacket(Stanza packet) {
                    IQ iq = (IQ) packet;

                    XMPPError extension = iq.getError();
                    LogUtils.showLog(TAG, "OneTimeSyncCallback" + packet.toXML());
                    if (extension != null) {
                        LogUtils.error(TAG, "]]]processPacket error=" + extension.getCondition() + ",id=" + iq.getStanzaId());

                        // Only service-unavailable stops the bind here. Any other error condition,
                        // or none, falls through to the subscription request.
                        if (extension.getCondition().equals(XMPPError.Condition.service_unavailable)) {
                            LogUtils.error(TAG,"pingfailed service");
                            callbackHandler.obtainMessage(41, -302, requestId).sendToTarget();
                            return;
                        }
                    }

                    requestFriendAndNotify(userInfo,requestId);
                }
            };

            // Added before the ping is sent, so even an immediate reply reaches the callback.
            connection.addOneTimeSyncCallback(packetListener, filter);

            sendPingAndWait(userjid, ping, 10000);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            callbackHandler.obtainMessage(41, -202, requestId).sendToTarget();
        } catch (SmackException.NoResponseException e) {
            LogUtils.error(TAG,"pingfailed");
            e.printStackTrace();
            callbackHandler.obtainMessage(41, -302, requestId).sendToTarget();
        } finally {
            // Removed on every path, including the exception paths that already reported a
            // failure.
            pingManager.unregisterPingFailedListener(bindPingFailedListener);
        }
    }

    /**
     * On success, the subscribe stanza id is stored against the request id. The peer's later
     * subscribed or unsubscribed presence carries that id, so handleBindConfirm or
     * presenceListener can report on the same request.
     */
    private void requestFriendAndNotify(UserInfo userInfo,int requestId){
        String newUser = userInfo.getUserName();
        LogUtils.error(TAG, "username=" + newUser);
        StringBuffer opId = new StringBuffer();
        String nickname = userInfo.getNickName();
        nickname = nickname == null ? "" : nickname.trim();
        //添加好友
        int errcode = requestAddFriend(newUser, nickname,opId);

        // requestAddFriend returns 200 on success and only negative codes otherwise.
        if(errcode>0){
            putPendingOp(opId.toString(), requestId);
            callbackHandler.obtainMessage(41, 200, requestId, opId.toString()).sendToTarget();
        }else{
            callbackHandler.obtainMessage(41, errcode, requestId, opId.toString()).sendToTarget();
        }
    }

    /**
     * Compares local parts only, so "tv01" matches tv01 at any domain, and it counts only mutual
     * (both) subscriptions. One-way entries do not make a user bound.
     */
    private boolean isBoundUser(String username) {
        Roster.getInstanceFor(connection).getEntries();

        Set<RosterEntry> entries = getRosterEntries();
        for (RosterEntry entry : entries) {
            String user = XmppStringUtils.parseLocalpart(entry.getUser());
            if (user.equals(username) && isBothRelation(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing user name returns without any reply, unlike the other request methods, which
     * report -301.
     */
    public void unbindMachine(int requestId,UserInfo userInfo) {

        if(userInfo == null || TextUtils.isEmpty(userInfo.getUserName())){
            return;
        }

        // Queued arguments hold only the user, matching the one-argument unpack in
        // flushPendingOps.
        if(!ensureConnected(requestId, OP_TYPE.unbind, 51, new Object[]{userInfo}))
        {
            return ;
        }

        unbindUser(userInfo,requestId);
    }

    /**
     * Returns 200 when the server's current name attribute already equals the given name or when
     * the update is accepted. It returns -301 for an empty name, -203 when no answer comes, and
     * -202 for an error reply or a lost connection.
     */
    private int updateAccountName(String name){
        int ret = 200;
        if (TextUtils.isEmpty(name)) {
            ret = -301;
        }else{
            try {
                AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
                AccountManager am = AccountManager.getInstance(connection);
                // Reading the current value first avoids a registration round when nothing
                // changed.
                String remoteName = am.getAccountAttribute("name");
                if(name.equals(remoteName)){
                    return 200;
                }

                // Every attribute the server reports is copied into the new set, so the update
                // changes only name and verification and re-sends the rest.
                Map<String,String> attributes = new HashMap<String, String>();
                AccountManager tAm = AccountManager.getInstance(connection);
                for (String attr : tAm.getAccountAttributes()){
                    attributes.put(attr, tAm.getAccountAttribute(attr));
                }
                attributes.put("name", name);
                attributes.put("verification", "bestv");
                Registration iq = new Registration(attributes);

                iq.setType(IQ.Type.set);
                iq.setFrom(connection.getUser());
                iq.setTo(connection.getServiceName());

                // Blocks until the reply with this stanza id arrives or the reply timeout passes.
                // nextResultOrThrow turns an error reply into XMPPErrorException.
                PacketCollector collector = connection.createPacketCollectorAndSend(new StanzaIdFilter(iq.getStanzaId()),iq);

                collector.nextResultOrThrow();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
                ret = -203;
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
                ret = -202;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                ret = -202;
            }
        }
        return ret;
    }

    /**
     * Code 51 always goes out first, carrying deleteFriend's result and a fresh local tag. Only on
     * 200 is the tag stored against the request and codes 50 and 90 sent as well. On failure, code
     * 91 carries the error code in arg2 instead of the request id.
     */
    private void unbindUser(UserInfo userInfo,int requestId) {
        // This tag is not put on the unsubscribe stanza, so it only names the request for the
        // callback receiver.
        String tag = StanzaIdUtil.newStanzaId();
        int errcode = deleteFriend(userInfo.getUserName());
        callbackHandler.obtainMessage(51, errcode, requestId, tag).sendToTarget();

        if (errcode == 200) {
            this.putPendingOp(tag, requestId);
            callbackHandler.obtainMessage(50, 200, requestId, new String[]{tag}).sendToTarget();
            callbackHandler.obtainMessage(90, 0, requestId, userInfo).sendToTarget();
        } else {
            callbackHandler.obtainMessage(91, 0, errcode, userInfo).sendToTarget();
        }
    }

    private Handler callbackHandler;

    private final static String TAG = "smack-XMPPManager";

    /**
     * Reports a projection result to the sender as a project_r_cmd message, with the result id as
     * its body. Reusing the incoming command id as the stanza id lets the sender's messageListener
     * find its pending request through getPendingOp. A failed send is only logged.
     */
    public void sendProjectResult(UserInfo userInfo, ActionResult result){
        Message message = new Message();
        message.setBody(String.valueOf(result.resultId));
        message.setSubject("project_r_cmd");
        if (!TextUtils.isEmpty(result.cmdId)) {
            message.setStanzaId(result.cmdId);
        }
        sendStanzaTo(message, completeJid(userInfo.getUserName()), null);
    }

    /**
     * Does nothing until a user is bound to the stream, and it needs connection to be set. A
     * failed ping calls pingFailedListener, which disconnects, so callers can test isConnected
     * right afterwards.
     */
    public void sendPingToServer(){
        if(!TextUtils.isEmpty(connection.getUser())){
            LogUtils.error(TAG, "send ping to server from user="+connection.getUser());
            PingManager pm = PingManager.getInstanceFor(connection);
            pm.registerPingFailedListener(pingFailedListener);
            // A negative interval turns off PingManager's timed pings, so pings happen only
            // through explicit calls like this one.
            pm.setPingInterval(-1);
            try {
                pm.pingMyServer();
            } catch (SmackException.NotConnectedException e) {

                LogUtils.error(TAG, "sendPing2Server", e);
            } catch (ConcurrentModificationException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies on code 61: -301 for missing input, -303 when the user is not a mutual friend, and
     * -302 when the peer's presence is not available. Otherwise it sends the result of the
     * ProgramIQ exchange.
     */
    public void projectScreen(int requestId,UserInfo userInfo, ProgramInfo programInfo) {
        if(userInfo == null || TextUtils.isEmpty(userInfo.getUserName()) || programInfo == null){
            callbackHandler.obtainMessage(61, -301, requestId).sendToTarget();
            return;
        }
        
        LogUtils.error(TAG, "project screen user=" + userInfo.getUserName());
        if(!ensureConnected(requestId, OP_TYPE.project, 61, new Object[]{userInfo,programInfo}))
        {
            return;
        }


        Roster roster = Roster.getInstanceFor(connection);

        // The roster is keyed by bare JIDs, so the lookup builds user@serviceName with no
        // resource.
        RosterEntry entry = roster.getEntry(XmppStringUtils.completeJidFrom(userInfo.getUserName(), serviceName, null));//add domain
        if (!isBothRelation(entry))
        {
            callbackHandler.obtainMessage(61, -303, requestId).sendToTarget();
            return;
        }
        String user = completeJid(userInfo.getUserName());

        // Presence is checked for the full JID with the Smack resource, the same address the IQ is
        // sent to.
        Presence presence2 = getPresence2(user);
        LogUtils.error(TAG, "project screen user presence=" + presence2.getType());
        if(presence2.getType()!=Presence.Type.available){
            callbackHandler.obtainMessage(61, -302, requestId).sendToTarget();
        }else{
            sendProgramIq(user,programInfo, requestId);
        }
    }

    /**
     * Blocks until the peer answers the IQ. On 200 the IQ's stanza id is stored against the
     * request, so a later project_r_cmd message with that id reaches the same request.
     */
    private void sendProgramIq(String touser, ProgramInfo pInfo, int requestId) {
        ProgramIQ iq = new ProgramIQ();
        iq.setPlayIndex(pInfo.playIndex);
        iq.setItemCode(pInfo.itemCode);
        iq.setItemType(pInfo.itemType);
        iq.setSeekTime(pInfo.seekTime);
        iq.setPlayTitle(pInfo.playTitle);
        iq.setStartTime(pInfo.startTime);
        iq.setEndTime(pInfo.endTime);
        iq.setVersion("2.2");

        LogUtils.error(TAG, "sendproject---sendPing2Server over");
        iq.setType(IQ.Type.set);

        StringBuffer opId = new StringBuffer();
        // opId is filled only on success, so failure replies carry an empty id.
        int errcode = sendIqRequest(iq, touser, opId);
        if (errcode == 200) {
            putPendingOp(opId.toString(), requestId);
            callbackHandler.obtainMessage(61, 200, requestId, opId.toString()).sendToTarget();
        } else if (errcode == -203) {
            callbackHandler.obtainMessage(61, -302, requestId).sendToTarget();
        }else{
            callbackHandler.obtainMessage(61, -202, requestId, opId.toString()).sendToTarget();
        }
    }



	/**
	 * Replies twice: code 81 acknowledges the request, then code 80 carries the mutual-friend
	 * list. That list is null when the roster is empty.
	 */
	public void getBindList(int requestId){
        if(!ensureConnected(requestId, OP_TYPE.getbindlist, 81, null))
        {
            return;
        }

        callbackHandler.obtainMessage(81, 200, requestId).sendToTarget();

        List<UserInfo> bindList = getRosterUsers();
        callbackHandler.obtainMessage(80, 200, requestId, bindList).sendToTarget();
    }

    /**
     * The full readiness test used by startLogin to decide whether a login task is needed.
     */
    public boolean isSessionReady() {
    	return connection!=null&&connection.isConnected()&&connection.isAuthenticated();
    }

    /**
     * Starts retrying only when the SDK allows auto-reconnect, keep-alive is on and the network is
     * up. A thread that is still alive is left alone, so repeated errors do not stack new retry
     * loops on top of it.
     */
    public void startReconnectionThread(){
        boolean autoreconnect = SmackSdk.getInstance().getConnection().isAutoReconnecting();
        boolean keepAlive = SmackSdk.getInstance().getConnection().isKeepAlive();
        LogUtils.error(TAG, "==startReconnectionThread=="+autoreconnect+",iskeepalive="+keepAlive);
        //是否允许自动重新连接，2:是否有网络
        if(autoreconnect && keepAlive && NetWorkUtil.isNetWorkEnable(context)){
            synchronized (reconnectThread) {
                // A thread that has ended is replaced rather than restarted, because start may be
                // called only once per Thread.
                if(reconnectThread == null || !reconnectThread.isAlive()){
                    LogUtils.showLog(TAG, "startReconnectionThread-- --new thread");
                    reconnectThread = new ReconnectionThread();
                    reconnectThread.setListener(reconnectCallback);
                    reconnectThread.setName("Xmpp Reconnection Thread");
                    reconnectThread.start(); //开始重连
                }else{
                    LogUtils.error(TAG, "startReconnectionThread-- --isalive return.");
                }
            }
        }
    }

    /**
     * Returns true only when the caller may go on with the request now. Each false return has
     * either queued the request for replay after login or sent -202 under cmdId. Example:
     * connected, network up, but the watcher flags the link as stale → disconnect, start login,
     * queue the request, return false. Link down while the retry thread runs → -202 at once, and
     * nothing is queued.
     */
    private boolean ensureConnected(int requestId,OP_TYPE opType,int cmdId, Object[] args){
        boolean needReconnect =  isConnected() && connectionWatcher.needReconnect();
        if(needReconnect)
        {
            LogUtils.showLog(TAG, "need reconnect="+needReconnect);
            if(NetWorkUtil.isNetWorkEnable(context)){
                disconnectQuietly();
                startLogin(requestId);
                dispatchOp(requestId,opType,args);
            }else{
                callbackHandler.obtainMessage(cmdId, -202, requestId).sendToTarget();
            }
            return false;
        }

        // A ping here turns a dead socket into a disconnect before the isConnected check below.
        if(isConnected()) {
            sendPingToServer();
        }

        if(!isConnected()){
            if(NetWorkUtil.isNetWorkEnable(context)){
                // The retry thread already drives a login, so a second one is not started, and
                // this request is refused instead of queued.
                if(reconnectThread!=null&&reconnectThread.isAlive()){
                    LogUtils.error(TAG,"is in reconnect.return.");
                    callbackHandler.obtainMessage(cmdId, -202, requestId).sendToTarget();
                }else{
                    startLogin(requestId);
                    dispatchOp(requestId,opType,args);
                }
                return false;
            }else{
                //is no network connected
                callbackHandler.obtainMessage(cmdId, -202, requestId).sendToTarget();
                return false;
            }
        }

        return true;
    }

    /**
     * The queue lives in the SDK connection object, so it outlasts XMPP connections;
     * flushPendingOps reads it back after login.
     */
    private void dispatchOp(int requestId,OP_TYPE opType,Object[] opParams){
        //push to pending list
        SmackSdk.getInstance().getConnection().putPending(requestId, opType, opParams);
    }

    /**
     * Roster.getPresence gives an unavailable presence for unknown users, so callers test its type
     * without a null check.
     */
    private Presence getPresence2(String remoteUser) {
        Roster roster = Roster.getInstanceFor(connection);
        Presence p = roster.getPresence(remoteUser);
        return p;
    }


    /**
     * Null-safe; only a both-way subscription counts as a binding.
     */
    private boolean isBothRelation(RosterEntry entry) {

        if (entry != null) {
            LogUtils.showLog(TAG, "check bind relation=" + entry.getType() + ",user=" + entry.getUser());
        }

        return (entry != null && entry.getType() == ItemType.both);
    }

    /**
     * Each entry name is the JSON written by buildBindInfo. Example:
     * {"bindTime":"12345","nickName":"tv"} becomes a UserInfo with bind time 12345 and nickname
     * "tv"; a missing or non-numeric time gives 0. Returns null for an empty roster and an empty
     * list when no entry is mutual.
     */
    private List<UserInfo> getRosterUsers(){

        Set<RosterEntry> entries = getRosterEntries();
        if(entries == null || entries.isEmpty()){
            return null;
        }

        String bindTime="";
        UserInfo userInfo = null;
        List<UserInfo> userList = new ArrayList<UserInfo>(entries.size());

        for (RosterEntry entry : entries) {
            if(isBothRelation(entry)){
                Object[] bindObj = parseBindInfo(entry.getName());
                bindTime = (String)bindObj[0];
                String nicname = (String)bindObj[1];
                userInfo = new UserInfo(XmppStringUtils.parseLocalpart(entry.getUser()),parseLongOrZero(bindTime),nicname);
                userList.add(userInfo);
            }
        }

        return userList;
    }

    /**
     * Returns the roster as Smack currently holds it; it does not ask the server.
     */
    private Set<RosterEntry> getRosterEntries(){
        Roster roster = Roster.getInstanceFor(connection);
        return roster.getEntries();
    }

    /**
     * Blocks for up to the connection's reply timeout. It maps the outcome to 200 on a result
     * reply, -202 when not connected, -204 on an error reply and -203 on timeout. The stanza id
     * goes into opId only on success.
     */
    private int sendIqRequest(IQ iq,String touser, StringBuffer opId){
        try {
            iq.setTo(touser);
            connection.createPacketCollectorAndSend(iq).nextResultOrThrow(connection.getPacketReplyTimeout());
            if(opId!=null){
                opId.append(iq.getStanzaId());
            }
            LogUtils.error(TAG, "sendiq stanza id =" + iq.getStanzaId());

            return 200;
        }  catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return -202;
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            return -204;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            return -203;
        }
    }

    /**
     * Sends without waiting for any answer. It returns false only when not connected, and only a
     * successful send fills opId.
     */
    private boolean sendStanzaTo(Stanza stanza, String touser, StringBuffer opId) {
        stanza.setTo(touser);
        try {
            connection.sendStanza(stanza);
            if(opId!=null){
                opId.append(stanza.getStanzaId());
            }
            LogUtils.error(TAG, "sendmessage stanza id =" + stanza.getStanzaId());
            return true;
        }  catch (SmackException.NotConnectedException e) {
            LogUtils.error(TAG,"sendMessage",e);
            return false;
        }
    }

    /**
     * Lets the tasks read credentials at run time instead of copying them when the task is
     * created.
     */
    public interface AccountProvider {
        String getAccount();
        String getPassword();
    }

    /**
     * One task object is reused. Removing its queued copy before posting leaves at most one
     * pending connect, carrying the newest request id.
     */
    private void startConnectTask(int requestId){
        if(connectTask == null) {
            connectTask = new ConnectTask(host, port, serviceName,connectTimeout, connectHost,requestId);
        }else{
            handler.removeCallbacks(connectTask);
            connectTask.setRequestId(requestId);
        }

        handler.post(connectTask);
    }

    /**
     * registerResultListener handles the outcome; registerHost gives the task the credentials and
     * the connection.
     */
    private void startRegisterTask(int requestId) {
        LogUtils.showLog(TAG, "start register..");
        if(registerTask == null) {
            registerTask = new RegisterTask(registerResultListener, requestId,registerHost);
        }else{
            handler.removeCallbacks(registerTask);
            registerTask.setRequestId(requestId);
        }

        handler.post(registerTask);
    }

    /**
     * loginHost receives the outcome of this task.
     */
    private void startAuthTask(int requestId) {
        LogUtils.showLog(TAG, "start authenticate..");
        if(loginTask == null) {
            loginTask = new LoginTask(loginHost, requestId);
        }else {
            handler.removeCallbacks(loginTask);
            loginTask.setRequestId(requestId);
        }

        handler.post(loginTask);
    }

    /**
     * Implemented by loginHost; the login task reports through it and reads the live connection
     * from it.
     */
    public interface LoginCallback extends AccountProvider{
        void onLoggedIn(int requestId);
        void onLoginFailed(String errMsg,int requestId);
        void onConnectionError(String errMsg,int requestId);
        AbstractXMPPConnection getConnection();
    }

    public interface RegisterCallback extends AccountProvider{
        void savePendingOp(String stanzaId,int cmdId);
        AbstractXMPPConnection getConnection();
    }

    /**
     * Implemented by connectHost; onConnected's arg is passed on as arg1 of code 30 when the
     * connect fails.
     */
    public interface ConnectCallback{
        boolean isConnected();
        void onConnected(AbstractXMPPConnection connection,int requestId,int arg);
    }

    /**
     * Reads the fields at call time, so credentials and connection stay current across setAccount
     * calls and reconnects.
     */
    private LoginCallback loginHost = new LoginCallback() {
        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public void onLoggedIn(int requestId) {
            finishLogin(requestId);
        }

        @Override
        public void onLoginFailed(String errMsg,int requestId) {
            LogUtils.error(TAG, "Failed to login to xmpp server. Caused by0: " + errMsg);
            // A rejected credential on an account believed registered is reported on code 30 as
            // -202. If the account was never stored, registration and login are tried again. Any
            // other failure reports -202, disconnects and hands over to the retry thread.
            if (errMsg != null && (errMsg.contains("401") || errMsg.contains("not-authorized"))) {
                if (isRegistered()) {
                    callbackHandler.obtainMessage(30, -202, requestId).sendToTarget();
                } else {
                    startRegisterTask(requestId);
                    startAuthTask(requestId);
                }
            } else {
                callbackHandler.obtainMessage(30, -202, requestId).sendToTarget();
                disconnectQuietly();
                startReconnectionThread();
            }
        }

        @Override
        public void onConnectionError(String errMsg,int requestId) {
            // No reply goes to the caller on this path; the retry thread takes over when its
            // conditions hold.
            LogUtils.error(TAG, "Failed to login to xmpp server. Caused by1: " + errMsg);
            disconnectQuietly();
            startReconnectionThread();
        }

        @Override
        public AbstractXMPPConnection getConnection() {
            return connection;
        }

    };

    /**
     * savePendingOp stores a register stanza id against a request id through putPendingOp.
     */
    private RegisterCallback registerHost = new RegisterCallback() {
        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public void savePendingOp(String id, int cmd) {
            putPendingOp(id,cmd);
        }

        @Override
        public AbstractXMPPConnection getConnection() {
            return connection;
        }
    };

    private ConnectCallback connectHost = new ConnectCallback() {
        @Override
        public boolean isConnected() {
            return XmppManager.this.isConnected();
        }

        // Adopts the connection and attaches the connection listener whether or not the connect
        // worked. On failure it sends code 30 with the task's arg and drops the queued register
        // and login tasks. On success it installs the stanza listeners and the ProgramIQ provider
        // and handler, so projection IQs can be parsed and answered.
        public void onConnected(AbstractXMPPConnection connection,int requestId,int arg) {
            XmppManager.this.connection = connection;

            XmppManager.this.connection.addConnectionListener(connectionListener);
            LogUtils.error(TAG,"connect="+connection.isConnected());
            if(!isConnected()){

                //ignore register and login
                callbackHandler.obtainMessage(30, arg, requestId).sendToTarget();

                handler.removeCallbacks(registerTask);
                handler.removeCallbacks(loginTask);
            }else{
                registerListeners();
                // register project provider
                ProviderManager.addIQProvider(ProgramIQ.ELEMENT,
                        ProgramIQ.NAMESPACE, new ProgramIQProvider());
                // Registered on each new connection object, because handlers belong to a
                // connection.
                XmppManager.this.connection.registerIQRequestHandler(projectIqHandler);
            }
        }
    };

    /**
     * Hooks used by ReconnectionThread: shouldStop becomes true once connected, isConnectable
     * follows the network, canRetry follows the SDK's auto-reconnect switch, and onGiveUp tells
     * the SDK that reconnection has stopped.
     */
    private ReconnectionThread.ReconnectionListener reconnectCallback = new ReconnectionThread.ReconnectionListener() {
        @Override
        public void onRetry() {
            // onRetry ignores any queued request id and logs in with -1, so code 30 for an
            // automatic retry carries -1 as its request id.
            LogUtils.error(TAG, "self reconnect redo.");
            // the whole login, not only the stream: finishLogin asks for the roster again, without
            // which the server sends no roster pushes or subscription presences (binds)
            startLogin(-1);
        }

        @Override
        public void onError(Exception e) {
            connectionListener.reconnectionFailed(e);
        }

        @Override
        public boolean shouldStop() {
            // Tested against the live connection, so a login started by a user request also ends
            // the retry loop.
            return XmppManager.this.isConnected();
        }

        @Override
        public boolean isConnectable() {
            return NetWorkUtil.isNetWorkEnable(context);
        }

        @Override
        public boolean canRetry() {
            return SmackSdk.getInstance().getConnection().isAutoReconnecting();
        }

        @Override
        public void onGiveUp() {
            SmackSdk.getInstance().getConnection().reconnectionStopped();
        }
    };

    /**
     * A result, or a conflict error, stores the account and password, so isRegistered becomes true
     * and later logins skip registration. Any other error removes the login task queued behind the
     * register task, so no login is tried with an account that was never created.
     */
    private StanzaListener registerResultListener = new StanzaListener() {

        public void processPacket(Stanza packet) {
            if (packet instanceof IQ) {
                IQ iq = (IQ) packet;
                if ((iq.getType() == IQ.Type.error)) {
                    // conflict: the account exists already, the queued login goes on
                    if (iq.getError().getCondition().equals(XMPPError.Condition.conflict)) {
                        LogUtils.error(TAG, "XMPP account exists already: " + iq.getError().getCondition());
                        saveUsername(account);
                        savePassword(password);
                    } else {
                        handler.removeCallbacks(loginTask);
                    }
                }
                else if ((iq.getType() == IQ.Type.result)) {
                    saveUsername(account);
                    savePassword(password);
                    LogUtils.showLog(TAG,"Account registered successfully");
                }
                // The looked-up request id is not used here.
                getPendingOp(packet.getStanzaId());
            }
        }
    };

    /**
     * IQs and messages go to messageListener asynchronously. Presences go to presenceListener
     * synchronously, so subscription changes are handled one at a time, in the order they arrive.
     */
    private void registerListeners() {
        connection.addAsyncStanzaListener(messageListener, 
        	new OrFilter(new StanzaTypeFilter(IQ.class), new StanzaTypeFilter(Message.class)));
        // Only subscribe, unsubscribe, subscribed, unsubscribed and available presences pass;
        // presenceListener acts on the four subscription types.
        connection.addSyncStanzaListener(presenceListener, new StanzaFilter() {
            public boolean accept(Stanza packet) {
                if(packet instanceof Presence){
                    Presence.Type t = ((Presence)packet).getType();
                    if(Presence.Type.subscribe.equals(t) || Presence.Type.unsubscribe.equals(t) || Presence.Type.subscribed.equals(t)
                            || Presence.Type.unsubscribed.equals(t) || Presence.Type.available.equals(t)){
                        return true;
                    }
                }

                return false;
            }
        });

        SmackSdk.getInstance().getConnection().switchAutoReconnection();

        // A connect that succeeded clears the retry count and the stale-link watcher, so backoff
        // and staleness start over for the new stream.
        if(reconnectThread!=null){
            reconnectThread.resetRetryCount();
        }

        if(connectionWatcher!=null){
            connectionWatcher.reset();
        }
    }

    /**
     * Fails with -202 on code 30 when the link dropped before this point. Otherwise it sets up the
     * roster, loads it, reports 200 on code 30 and then replays the queued requests. The replay
     * needs the roster, because bind and projection checks read it.
     */
    private void finishLogin(int requestId) {
        LogUtils.error(TAG, "finishlogin ======= fistboot=" + firstBoot);
        if(!isConnected()){
            callbackHandler.obtainMessage(30, -202, requestId).sendToTarget();
            return;
        }

        // Cleared before loading, so a failed load still uses up the first-boot flag.
        boolean wasFirstBoot = firstBoot;
        firstBoot = false;

        Roster roster = Roster.getInstanceFor(connection);
        // Manual subscription mode keeps Smack from answering subscribe requests by itself, so
        // presenceListener makes every accept or refuse decision.
        roster.setRosterLoadedAtLogin(false);
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        roster.addRosterLoadedListener(rosterLoadedListener);
        roster.addRosterListener(rosterListener);

        // Blocks on the roster fetch before the success reply goes out.
        loadRoster(wasFirstBoot);

        callbackHandler.obtainMessage(30, 200, requestId).sendToTarget();

        flushPendingOps();
    }

    /**
     * Waits for the roster if it is not yet loaded; any exception counts as not loaded. The
     * set-top-box check runs only when loading worked, so a failed load never causes a "reset"
     * message.
     */
    private void loadRoster(boolean wasFirstBoot) {
        Roster roster = Roster.getInstanceFor(connection);
        boolean loaded = true;
        try {
            if (!roster.isLoaded()) {
                roster.reloadAndWait();
                LogUtils.error(TAG, "wait----onRosterLoaded");
            }
            loaded = roster.isLoaded();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            loaded = false;
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
            loaded = false;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            loaded = false;
        }

        LogUtils.error(TAG, "loadRoster end----firstboot=" + wasFirstBoot+",load="+loaded);

        if("stb".equals(clientType)){
            if(wasFirstBoot && loaded){
                //如果是机顶盒
                checkStbNoBoundRelation();
            }
        }
    }

    /**
     * Asks for a roster reload without waiting; removeFriend uses it to resync after
     * item-not-found.
     */
    private void reloadRoster(){
        Roster roster = Roster.getInstanceFor(connection);
        try {
            roster.reload();
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 90 with arg1 2 and a UserInfo named "reset" when no roster entry is mutual.
     */
    private void checkStbNoBoundRelation(){
        boolean hasBoundPhone = false;
        Set<RosterEntry> entries = getRosterEntries();
        if(entries != null && !entries.isEmpty()){
            for (RosterEntry entry : entries) {
                if(isBothRelation(entry)){
                    hasBoundPhone = true;
                    break;
                }
            }
        }

        LogUtils.error(TAG, "checkSTBHaveNoBoundRelation boundsize=" + (hasBoundPhone ? 1 : 0));

        if(!hasBoundPhone){
           callbackHandler.obtainMessage(90, 2, 0, new UserInfo("reset")).sendToTarget();
        }
    }

    // replays the operations that were queued while not connected
    private void flushPendingOps() {
        // getPendingOps returns two arrays keyed by request id: [0] holds the argument arrays and
        // [1] the op types. Both are cloned and the shared queue is cleared before the replay,
        // because a replayed request that finds the link down again queues itself anew through
        // dispatchOp.
        SparseArray[] pendings = SmackSdk.getInstance().getConnection().getPendingOps();
        if (pendings == null || pendings.length < 2) {
            return;
        }

        SparseArray opParams = pendings[0] == null ? null : pendings[0].clone();
        SparseArray opTypes = pendings[1] == null ? null : pendings[1].clone();
        // An empty queue or two arrays of different sizes leave the queue untouched and replay
        // nothing.
        if (opParams == null || opParams.size() == 0 || opTypes == null || opParams.size() != opTypes.size()) {
            return;
        }
        SmackSdk.getInstance().getConnection().clearPendingOps();

        // SparseArray keeps keys in ascending order, so walking down replays the highest request
        // id first. Ops with too few arguments are dropped without a reply.
        for (int i = opParams.size() - 1; i >= 0; i--) {
            int requestId = opParams.keyAt(i);
            OP_TYPE opType = (OP_TYPE) opTypes.get(requestId);
            Object[] args = (Object[]) opParams.get(requestId);
            // Removed before the call, so a request that queues itself again is not erased
            // afterwards.
            SmackSdk.getInstance().getConnection().removePending(requestId);
            if (opType == OP_TYPE.project) {
                if (args != null && args.length >= 2) {
                    projectScreen(requestId, (UserInfo) args[0], (ProgramInfo) args[1]);
                }
            } else if (opType == OP_TYPE.getbindlist) {
                getBindList(requestId);
            } else if (opType == OP_TYPE.bind) {
                if (args != null && args.length >= 2) {
                    bindMachine(requestId, (UserInfo) args[0], ((Boolean) args[1]).booleanValue());
                }
            } else if (opType == OP_TYPE.unbind) {
                if (args != null && args.length >= 1) {
                    unbindMachine(requestId, (UserInfo) args[0]);
                }
            } else if (opType == OP_TYPE.updateNick && args != null && args.length >= 1) {
                updateNickName(requestId, (UserInfo) args[0]);
            }
        }
    }

    /**
     * Only logs; loadRoster waits with reloadAndWait instead of relying on this callback.
     */
    private RosterLoadedListener rosterLoadedListener = new RosterLoadedListener() {
        @Override
        public void onRosterLoaded(Roster roster) {
            LogUtils.error(TAG, "----onRosterLoaded");
        }
    };

    /**
     * Only logs; roster changes are acted on through presenceListener and messageListener instead.
     */
    private RosterListener rosterListener = new RosterListener() {

        public void entriesAdded(Collection<String> addresses) {
            LogUtils.error(TAG, "entriesAdded===");
        }

        public void entriesUpdated(Collection<String> addresses) {
            LogUtils.error(TAG, "entriesUpdated===");
        }

        public void entriesDeleted(Collection<String> addresses) {
            LogUtils.error(TAG, "entriesDeleted===");
        }

        public void presenceChanged(Presence presence) {
            LogUtils.error(TAG, "presenceChanged===" + presence.toXML());
        }

    };


    /**
     * Handles the subscription handshake. subscribe: a phone accepts at once, and a set-top box
     * asks the SDK's AuthorityListener. unsubscribe: always confirmed with unsubscribed.
     * subscribed: a set-top box treats it as a bind confirmation. unsubscribed: the roster entry
     * is removed and either a refused bind or a removed binding is reported.
     */
    private StanzaListener presenceListener = new StanzaListener() {

        public void processPacket(Stanza p) throws SmackException.NotConnectedException {
            LogUtils.error(TAG, "processPacket presence " + p.toXML());
            Presence presence = (Presence) p;
            String stanzaid = p.getStanzaId();
            if (Presence.Type.subscribe.equals(presence.getType())) {
                UserInfo userInfo = new UserInfo(XmppStringUtils.parseLocalpart(presence.getFrom()));
                // The reply keeps the request's stanza id, so the requester's pending-op lookup
                // finds its bind request.
                if("phone".equals(clientType)){
                    //如果是手机默认绑定
                    Presence acceptMsg = new Presence(Presence.Type.subscribed);
                    acceptMsg.setTo(presence.getFrom());
                    acceptMsg.setStanzaId(presence.getStanzaId());
                    acceptMsg.addExtension(presence.getExtension("data", "bestv:bind"));
                    connection.sendStanza(acceptMsg);
                    return;
                }else{
                    // pnk is the requesting phone's nickname from the bind extension; it is null
                    // when the extension is missing or not a DefaultExtensionElement.
                    AuthorityListener authorityListener = SmackSdk.getInstance().getConnection().getAuthorityListener();
                    String pnk = null;
                    ExtensionElement extElem = presence.getExtension("data", "bestv:bind");
                    if(extElem!=null&&extElem instanceof DefaultExtensionElement) {
                        pnk = ((DefaultExtensionElement) extElem).getValue("pnk");
                        String ver = ((DefaultExtensionElement) extElem).getValue("version");
                        LogUtils.error(TAG, "accept bind phone's version is " + ver);
                    }
                    // With no AuthorityListener set, every request is refused.
                    if(authorityListener!=null&&authorityListener.allowBind(userInfo)){
                        acceptAddFriend(presence.getFrom(), presence.getStanzaId(), pnk, getLocalNickname());
                    } else {
                        // Code 91 reports the refusal with arg1 1 and arg2 -402, and carries the
                        // phone's user name and nickname.
                        refuseAddFriend(presence.getFrom(), presence.getStanzaId());
                        callbackHandler.obtainMessage(91, 1, -402, new UserInfo(XmppStringUtils.parseLocalpart(presence.getFrom()),0L,pnk)).sendToTarget();
                    }
                }
            }else if (Presence.Type.unsubscribe.equals(presence.getType())){
                // The confirmation is sent before anything else is read; the roster entry itself
                // is removed later, when the peer's unsubscribed arrives.
                Presence unsubscribedPresence = new Presence(Presence.Type.unsubscribed);
                unsubscribedPresence.setTo(presence.getFrom());
                unsubscribedPresence.setStanzaId(presence.getStanzaId());
                connection.sendStanza(unsubscribedPresence);

                ExtensionElement extElem = presence.getExtension("data", "bestv:bind");
                if(extElem!=null&&extElem instanceof DefaultExtensionElement){
                    String ver = ((DefaultExtensionElement) extElem).getValue("version");
                    LogUtils.error(TAG, "accept unbind phone's version is " + ver);
                }

            }else if (Presence.Type.subscribed.equals(presence.getType())) {
                //确认绑定
                if("stb".equals(clientType)){
                    handleBindConfirm(presence);
                }
            } else if (Presence.Type.unsubscribed.equals(presence.getType())) {
                
                // A subscribe status still pending means our bind request was refused, so a phone
                // reports it on code 40 with -402 and the request id stored for that stanza id.
                // Otherwise an existing binding ended, and code 90 with arg1 0 is sent.
                if("phone".equals(clientType) && isSubscribePending(presence.getFrom())){
                    removeFriend(presence.getFrom());
                    callbackHandler.obtainMessage(40, -402, getPendingOp(stanzaid), new String[]{stanzaid}).sendToTarget();
                }else{
                    removeFriend(presence.getFrom());
                    callbackHandler.obtainMessage(90, 0, getPendingOp(stanzaid), new UserInfo(XmppStringUtils.parseLocalpart(presence.getFrom()))).sendToTarget();
                }
            }

        }
    };

    /**
     * Reports code 40 with 200 to the request that sent the matching subscribe. It then writes the
     * bind time and nickname into the roster entry name as JSON, reloads the roster and checks the
     * relation. A phone reads the box nickname (bnk) and a set-top box reads the phone nickname
     * (pnk). When the extension is missing, the local clock gives the bind time and the nickname
     * is empty.
     */
    private void handleBindConfirm(Presence presence){
        String stanzaid = presence.getStanzaId();
        callbackHandler.obtainMessage(40, 200, getPendingOp(stanzaid), new String[]{stanzaid}).sendToTarget();

        try {
            String bt;
            String nicname;
            ExtensionElement extElem = presence.getExtension("data", "bestv:bind");
            if(extElem!=null&&extElem instanceof DefaultExtensionElement){
                bt = ((DefaultExtensionElement) extElem).getValue("bt");
                if("phone".equals(clientType)){
                    nicname = ((DefaultExtensionElement) extElem).getValue("bnk");
                }else{
                    nicname = ((DefaultExtensionElement) extElem).getValue("pnk");
                }
            }else{
                //没有传绑定时间过来，在客户端取
                bt = String.valueOf(System.currentTimeMillis());
                nicname = "";
            }


            // A set-top box echoes the bind extension back as a twice_confirm_bind_cmd message
            // with the same stanza id. The phone's messageListener turns that message into a call
            // to this method on its side.
            if("stb".equals(clientType)){
                Message msgStanza = new Message();
                msgStanza.setStanzaId(presence.getStanzaId());
                msgStanza.addExtension(presence.getExtension("data", "bestv:bind"));
                msgStanza.setSubject("twice_confirm_bind_cmd");
                sendStanzaTo(msgStanza, presence.getFrom(), null);
            }

            //直接加一个绑定,在不跟服务器二次确认情况下
            addRosterItem(presence.getFrom(), buildBindInfo(bt, nicname), (String[])null);
            // the server may push the new subscription only after this presence: reload first
            Roster.getInstanceFor(connection).reloadAndWait();
            // Checked after the reload, so the entry type reflects the subscription the server
            // just recorded.
            checkBindRelation(presence.getFrom(),bt,nicname);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * null or non-numeric text gives 0 instead of throwing.
     */
    private long parseLongOrZero(String mstr){
        long ms = 0;
        try{
            ms = Long.valueOf(mstr);
        }catch(Exception ex){

        }
        return ms;
    }

    /**
     * Accepts both or to, meaning we receive the peer's presence, and reports the new binding on
     * code 90 with arg1 1. A set-top box then removes every other mutual friend, so only this
     * binding is left.
     */
    private void checkBindRelation(String from,String bt,String nic){
        RosterEntry entry = getRosterEntry(from);
        if(entry != null){
            LogUtils.error(TAG,"checkBindRelation:"+entry.getType());
            if(entry.getType() == ItemType.both || entry.getType() == ItemType.to){
                //通知添加项
                UserInfo userInfo = new UserInfo(XmppStringUtils.parseLocalpart(from),parseLongOrZero(bt),nic);
                callbackHandler.obtainMessage(90, 1, 0, userInfo).sendToTarget();
                
                if("stb".equals(clientType)){
                    //如果是STB必须只能绑定一个
                    removeOtherFriends(from);
                }
            }
        }
    }


    /**
     * saveduser may be a full JID or a local part; a match on either one is kept. Only mutual
     * entries are targeted. Each gets an unsubscribe through deleteFriend, with code 90 reported
     * on success or code 91 with the error code in arg2. The entries stay in the roster until
     * presenceListener sees the peer's unsubscribed.
     */
    private void removeOtherFriends(String saveduser) {
        Set<RosterEntry> entries = getRosterEntries();
        if(entries == null || entries.isEmpty()){
            return;
        }

        LogUtils.error(TAG, "removeOtherFriend saved="+saveduser);
        for (RosterEntry entry : entries) {
            String tmpuser = entry.getUser();
            if(saveduser != null && (saveduser.equals(tmpuser) || saveduser.equals(XmppStringUtils.parseLocalpart(tmpuser)))){
                LogUtils.error(TAG, "removeOtherFriend saved coninue"+tmpuser);
                continue;
            }

            if(!isBothRelation(entry)){
                LogUtils.error(TAG, "removeOtherFriend not friend "+tmpuser);
                continue;
            }

            LogUtils.error(TAG, "removeOtherFriend delete friend "+tmpuser);
            String username = XmppStringUtils.parseLocalpart(entry.getUser());
            int errcode = deleteFriend(username);
            if(errcode == 200) {
                callbackHandler.obtainMessage(90, 0, 0, new UserInfo(username)).sendToTarget();
            }else{
                callbackHandler.obtainMessage(91, 0, errcode, new UserInfo(username)).sendToTarget();
            }
        }

    }

    /**
     * Sends a roster set directly and waits for the reply. Unlike Roster.createEntry, it sends no
     * subscribe presence, so the entry name can carry the bind JSON without starting a new
     * subscription round. Blank group names are skipped.
     */
    public void addRosterItem(String preId,String name, String[] groups) throws SmackException.NotLoggedInException,
            SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        if (!connection.isAuthenticated()) {
            throw new SmackException.NotLoggedInException();
        }

        if (connection.isAnonymous()) {
            throw new IllegalStateException("Anonymous users can't have a roster.");
        }

        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.set);


        RosterPacket.Item item = new RosterPacket.Item(preId, name);
        if (groups != null) {
            for (String group : groups) {
                if (group != null && group.trim().length() > 0) {
                    item.addGroupName(group);
                }
            }
        }

        rosterPacket.addRosterItem(item);

        // Blocks until the roster set is answered; an error reply throws XMPPErrorException.
        PacketCollector collector = connection.createPacketCollectorAndSend(rosterPacket);
        collector.nextResultOrThrow();

    }

    /**
     * True when our subscribe to this JID is still waiting for an answer.
     */
    private boolean isSubscribePending(String from){
        RosterEntry entry = getRosterEntry(from);
        if(entry!=null&&entry.getStatus() == ItemStatus.subscribe){
            return true;
        }

        return false;
    }

    private RosterEntry getRosterEntry(String from) {
        Roster roster = Roster.getInstanceFor(connection);
        RosterEntry entry = roster.getEntry(from);
        return entry;
    }

    /**
     * Example: bt "12345" and nickname "tv" give {"bindTime":"12345","nickName":"tv"}, the format
     * parseBindInfo reads back.
     */
    private String buildBindInfo(String bt,String nickName){
        JSONObject obj = new JSONObject();
        try {
            obj.put("bindTime", bt);
            obj.put("nickName",nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     *
     * @param value
     * @return index 0为绑定时间，index 1为nickname
     */
    private Object[] parseBindInfo(String value){

        // Every path that returns gives two strings, with empty strings standing for missing data.
        // Empty input, JSON with neither key set, or unparseable text all give two empty strings.
        if(TextUtils.isEmpty(value)){
            return new Object[]{"",""};
        }

        String bindTime = "";
        String nickName = "";

        try {
            JSONObject obj = new JSONObject(value);
            if(obj.has("bindTime")){
                bindTime = (String) obj.get("bindTime");
            }

            if(obj.has("nickName")){
                nickName = (String) obj.get("nickName");
            }

            if(TextUtils.isEmpty(bindTime) && TextUtils.isEmpty(nickName)){
                return new Object[]{"",""};
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bindTime = "";
            nickName = "";
        }

        return new Object[]{bindTime,nickName};
    }


    /**
     * Returns null when the JID has no roster entry, and an empty string when the entry name holds
     * no nickname.
     */
    private String getRosterNickname(String userJid){

        Roster roster = Roster.getInstanceFor(connection);

        RosterEntry entry = roster.getEntry(userJid);
        if(entry!=null){
            Object[] pairs = parseBindInfo(entry.getName());
            return (String) pairs[1];
        }

        return null;
    }

    /**
     * Maps a stanza id or local tag to the request id that caused it. Listeners run on connection
     * threads, so every access locks the map. Lookups leave entries in place.
     */
    private HashMap pendingOps = new HashMap(10);

    private void putPendingOp(String tag,int op)
    {
        // An empty tag is never stored, so it can never match a lookup.
        if(!TextUtils.isEmpty(tag)){
            synchronized (pendingOps) {
                pendingOps.put(tag, op);
            }
        }
    }

    /**
     * Returns -1 for an empty or unknown tag. -1 is also the request id that connect and automatic
     * retries use, so receivers see the same value for "no caller".
     */
    private int getPendingOp(String tag){
        int cmd = -1;
        if(!TextUtils.isEmpty(tag)){
            Integer pcmd;
            synchronized (pendingOps) {
                pcmd = (Integer) pendingOps.get(tag);
            }
            if(pcmd==null){
                cmd = -1;
            }else{
                cmd = pcmd.intValue();
            }
        }

        return cmd;
    }


    /**
     * Answers subscribed and then subscribes back, both with the request's stanza id and the same
     * bind extension: a local bind time, the box nickname (bnk) and the phone nickname (pnk). This
     * makes the subscription mutual. Send failures are only logged. checkBindRelation then reports
     * the binding if the roster already shows to or both.
     */
    private void acceptAddFriend(String from, String id,String nicname, String bindNickname) {
        LogUtils.error(TAG, "acceptAddFriend ="+from+",id="+id);
        String bt = String.valueOf(System.currentTimeMillis());
        Presence presence = new Presence(Presence.Type.subscribed);
        presence.setTo(from);
        if (!TextUtils.isEmpty(id)) {
            presence.setStanzaId(id);
        }
        DefaultExtensionElement extInfo =  new DefaultExtensionElement("data", "bestv:bind");
        extInfo.setValue("bt",bt);
        extInfo.setValue("bnk",bindNickname==null?"":bindNickname);
        extInfo.setValue("pnk", nicname == null ? "" : nicname);
        presence.addExtension(extInfo);
        try {
            connection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        // Our own subscribe is what turns the peer's one-way entry into a both entry once the
        // phone answers.
        presence = new Presence(Presence.Type.subscribe);
        presence.setTo(from);
        if (!TextUtils.isEmpty(id)) {
            presence.setStanzaId(id);
        }
        presence.addExtension(extInfo);
        try {
            connection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        checkBindRelation(from,bt,nicname);
    }

    /**
     * Uses the request's stanza id when present, so the phone's presenceListener can look up its
     * pending bind request.
     */
    private void refuseAddFriend(String from, String id) {
        LogUtils.error(TAG, "refuseAddFriend ="+from+",id="+id);
        Presence presence = new Presence(Presence.Type.unsubscribed);
        presence.setTo(from);
        if (!TextUtils.isEmpty(id)) {
            presence.setStanzaId(id);
        }
        try {
            connection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty values are not stored, so an empty account never makes isRegistered true.
     */
    private void saveUsername(String username){
        if (!TextUtils.isEmpty(username)) {
            LogUtils.showLog(TAG, "setUsername username="+username);
            MultiScreenPrefs.saveUsername(context,username);
        }
    }

    private void savePassword(String password){
        if (!TextUtils.isEmpty(password)) {
            LogUtils.showLog(TAG, "password=******");
            MultiScreenPrefs.savePassword(context, password);
        }
    }

    /**
     * disconnect ends in connectionClosed, which only logs, so no retry thread starts from here.
     * The next request logs in again through ensureConnected.
     */
    private PingFailedListener pingFailedListener = new PingFailedListener() {
        @Override
        public void pingFailed() {
            LogUtils.error(TAG, "ping Failed===" + Thread.currentThread().getName());
            disconnectQuietly();
        }
    };

    /**
     * Authentication is required, and its absence is reported as NotConnectedException. An error
     * reply counts as success only when the ping went to the server domain; for a user JID it
     * returns false. A timeout propagates as NoResponseException.
     */
    private boolean sendPingAndWait(String touser, Ping ping,
                                    long millSec) throws SmackException.NotConnectedException, SmackException.NoResponseException {
        XMPPConnection con = connection;
        if (!con.isAuthenticated()) {
            throw new SmackException.NotConnectedException();
        }
        try{
            con.createPacketCollectorAndSend(ping).nextResultOrThrow(millSec);
            return true;
        }catch(XMPPException e)
        {
            return touser.equals(con.getServiceName());
        }
    }

    /**
     * Answers each ProgramIQ set with an empty result at once. Before that, it passes the IQ, its
     * stanza id, the sender's local part and the roster nickname to code 62 as an Object array. An
     * IQ that did not parse into ProgramIQ still gets the empty result but no callback.
     */
    private AbstractIqRequestHandler createProjectIqHandler(){
        return new AbstractIqRequestHandler(ProgramIQ.ELEMENT, ProgramIQ.NAMESPACE, IQ.Type.set,
                IQRequestHandler.Mode.async) {
            public IQ handleIQRequest(IQ iqRequest) {
                LogUtils.error(TAG, "process iq....");
                String val = null;
                if (iqRequest instanceof ProgramIQ) {
                    ProgramIQ iq = (ProgramIQ) iqRequest;
                    String username = XmppStringUtils.parseLocalpart(iqRequest
                            .getFrom());

                    String nicname = getRosterNickname(iqRequest.getFrom());
                   
                    
                    String ver = iq.getVersion();
                    
                    // The nickname may be null when the sender has no roster entry.
                    callbackHandler.obtainMessage(62, new Object[]{iqRequest,iqRequest.getStanzaId(),username,nicname}).sendToTarget();
                    val = iq.getItemCode();
                    LogUtils.error(TAG, "itemcode=" + val);
                    LogUtils.error(TAG, "accept project phone's version="+ver);
                }
                
                IQ answerResult = new EmptyResultIQ(iqRequest);
                return answerResult;
            }

        };
    }

    /**
     * Leaves listeners in place, so they work again if the same connection object reconnects.
     */
    private void disconnectQuietly() {
        LogUtils.error(TAG, "----smack---disconnect");
        if (isConnected()) {
            connection.disconnect();
        }
    }

    /**
     * Built once per manager; connectHost registers it on every new connection.
     */
    private AbstractIqRequestHandler projectIqHandler = createProjectIqHandler();

    /**
     * Logs IQs and routes messages by subject. remote_cmd1 (code 72) and remote_search_cmd (code
     * 73) pass only from mutual friends. project_r_cmd matches its stanza id to a pending
     * projection (code 60). ask_account_cmd is answered with our account name, and
     * answer_account_cmd stores the peer's name in our roster. twice_confirm_bind_cmd becomes a
     * bind confirmation when we are subscribed to the sender.
     */
    private StanzaListener messageListener = new StanzaListener() {

        public void processPacket(Stanza packet) {
            LogUtils.error(TAG, "processPacket " + packet.toXML());
            if (packet instanceof IQ) {
                IQ iqResult = (IQ) packet;
                XMPPError error = iqResult.getError();
                if (error != null) {
                    LogUtils.error(TAG, "processPacket error="
                            + error.getCondition() + ",id="
                            + iqResult.getStanzaId());
                }
            } else if (packet instanceof Message) {
                String subject = ((Message)packet).getSubject();

                if("remote_cmd1".equals(subject)){
                    // The friend check uses the sender's address exactly as it arrived.
                    if(!isBothRelation(getRosterEntry(packet.getFrom()))){
                        LogUtils.error(TAG, "ignore remote cmd from " + packet.getFrom());
                        return;
                    }
                    String cmd = ((Message) packet).getBody();
                    callbackHandler.obtainMessage(72, cmd).sendToTarget();
                }else if ("remote_search_cmd".equals(subject)) {
                    if(!isBothRelation(getRosterEntry(packet.getFrom()))){
                        LogUtils.error(TAG, "ignore remote search cmd from " + packet.getFrom());
                        return;
                    }
                    callbackHandler.obtainMessage(73, ((Message) packet).getBody()).sendToTarget();
                }else if("project_r_cmd".equals(subject)){
                    String body = ((Message) packet).getBody();
                    int ret_code = Integer.parseInt(body);
                    // The body is parsed as the result code that sendProjectResult put there.
                    callbackHandler.obtainMessage(60, ret_code, getPendingOp(packet.getStanzaId()), packet.getStanzaId()).sendToTarget();
                }else if("ask_account_cmd".equals(subject)){
                    sendAccountAnswer(packet.getFrom(), getAccountName());
                }else if("answer_account_cmd".equals(subject)){
                    updateRosterNickname(packet.getFrom(), ((Message) packet).getBody());
                }else if("twice_confirm_bind_cmd".equals(subject)){
                    // Only a sender whose presence we receive (to or both) may confirm a bind, so
                    // an unsolicited message cannot add a roster entry.
                    if(!isSubscribedTo(packet.getFrom())){
                        LogUtils.error(TAG, "ignore bind confirm from " + packet.getFrom());
                        return;
                    }
                    // handleBindConfirm reads only the stanza id, the bind extension and the
                    // sender, so this synthetic presence carries just those three.
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setStanzaId(packet.getStanzaId());
                    presence.addExtension(packet.getExtension("data", "bestv:bind"));
                    presence.setFrom(packet.getFrom());
                    handleBindConfirm(presence);
                }
            }
        }
    };

    /**
     * Unlike isBothRelation, a one-way to subscription also counts.
     */
    private boolean isSubscribedTo(String from) {
        RosterEntry entry = getRosterEntry(from);
        return entry != null && (entry.getType() == ItemType.both || entry.getType() == ItemType.to);
    }

    /**
     * Asks the server for this account's name attribute; it returns an empty string when the query
     * fails.
     */
    private String getAccountName(){
        String nickname = "";
        try {
            AccountManager m = AccountManager.getInstance(connection);
            nickname = m.getAccountAttribute("name");
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return nickname;
    }

    /**
     * Replies only when both values are present and the sender's full JID shows available
     * presence; otherwise the question goes unanswered.
     */
    private void sendAccountAnswer(String sender,String name){
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(sender) ){
            return;
        }

        String userjid = completeJid(sender);
        //先保证是好友在线
        Presence p = getPresence2(userjid);
        if(p.getType()==Presence.Type.available){
            Message msgStanza = new Message();
            msgStanza.setBody(name);
            msgStanza.setSubject("answer_account_cmd");

            sendStanzaTo(msgStanza, userjid, null);
        }
    }

    /**
     * Keeps the stored bind time and replaces only the nickname. entry.setName sends the new
     * roster item to the server, which is why its exceptions can arise here.
     */
    private void updateRosterNickname(String fullJid,String name){
        if(TextUtils.isEmpty(name) || connection==null){
            return ;
        }

        Roster roster = Roster.getInstanceFor(connection);
        RosterEntry entry = roster.getEntry(fullJid);
        if(entry == null){
            return;
        }

        Object[] bindInfo = parseBindInfo(entry.getName());
        String bindTime = (String) bindInfo[0];
        String nickname = (String) bindInfo[1];
        if(!name.equals(nickname)){
            try {
                entry.setName(buildBindInfo(bindTime, name));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 200 when any presence from the peer's bare JID arrives within the reply timeout. It
     * returns -203 on timeout (after removing the old entry), -204 on an error, -202 when not
     * connected and -301 for an empty name. When not logged in or anonymous, nothing is sent and
     * -201 is returned. The stanza id goes into opId before sending, so it is set even when the
     * send fails.
     */
    private int requestAddFriend(String username,String nickname,StringBuffer opId){
        LogUtils.showLog(TAG, "request add friend");
        int errcode = -201;
        if (TextUtils.isEmpty(username)) {
            errcode = -301;
            return errcode;
        }

        String bareJid = XmppStringUtils.completeJidFrom(username, serviceName, null);

        LogUtils.showLog(TAG, "username=" + bareJid + ";nickname="
                + nickname);
        RosterEntry entry = getRosterEntry(bareJid);
        // A leftover one-way to entry is removed first, so the new subscribe starts a fresh
        // handshake.
        if (entry != null && ItemType.to.equals(entry.getType())) { //清除之前的项,如果存在的话
            LogUtils.error(TAG, "in roster yet ");
            removeRosterEntry(entry);
        }
        if (!connection.isAuthenticated()) {
            LogUtils.error(TAG, "Client is not logged in");
        } else if (connection.isAnonymous()) {
            LogUtils.error(TAG, "Anonymous users can't have a roster.");
        } else {
            Presence presence = new Presence(Presence.Type.subscribe);
            presence.setTo(bareJid);
            //version info
            DefaultExtensionElement extInfo =  new DefaultExtensionElement("data", "bestv:bind");
            extInfo.setValue("pnk",nickname);
            extInfo.setValue("version","2.2");
            presence.addExtension(extInfo);

            // The resource is ignored, so a presence from any of the peer's resources ends the
            // wait.
            StanzaFilter filter = new AndFilter(new StanzaTypeFilter(
                    Presence.class), new FromMatchesFilter(bareJid,
                    true));

            if(opId!=null){
                opId.append(presence.getStanzaId());
            }

            try {
                connection.createPacketCollectorAndSend(filter, presence).nextResultOrThrow(connection.getPacketReplyTimeout());
                errcode = 200;
            }  catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
                errcode = -204;
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
                removeRosterEntry(entry);
                errcode = -203;
            } catch (SmackException.NotConnectedException e) {
                LogUtils.error(TAG,"requestAddFriend",e);
                errcode = -202;
            }
        }

        return errcode;
    }

    /**
     * Removes the item by sending a roster set of type remove directly and not waiting beyond the
     * reply. It does nothing for a null entry or an unauthenticated or anonymous connection, and
     * failures are only logged.
     */
    public void removeRosterEntry(RosterEntry entry) {
        if (entry == null) {
            return;
        }
        XMPPConnection conn = connection;
        if (!conn.isAuthenticated() || conn.isAnonymous()) {
            return;
        }
        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.set);
        RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), entry.getName());
        item.setItemType(entry.getType());
        item.setItemStatus(entry.getStatus());
        item.setItemType(ItemType.remove);
        rosterPacket.addRosterItem(item);
        try {
            connection.createPacketCollectorAndSend(rosterPacket).nextResultOrThrow();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * item-not-found means the local roster is out of step with the server, so it is reloaded.
     */
    private void removeFriend(String from){
        Roster roster = Roster.getInstanceFor(connection);
        RosterEntry entry = roster.getEntry(from);

        if(entry!=null){
            try {
                roster.removeEntry(entry);
            } catch (SmackException.NotLoggedInException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
                XMPPError extension = e.getXMPPError();
                if(extension!=null){
                    if(XMPPError.Condition.item_not_found.equals(extension.getCondition())){
                        reloadRoster();
                    }
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Only sends unsubscribe, with the version extension, to the bare JID. The roster entry stays
     * until the peer's unsubscribed arrives in presenceListener. Returns -303 when no entry
     * exists, -202 when disconnected, and 200 otherwise.
     */
    private int deleteFriend(String username) {
        try {
            int ret = 200;
            Roster roster = Roster.getInstanceFor(connection);
            String tousername = XmppStringUtils.completeJidFrom(username, serviceName, null);

            RosterEntry entry = roster.getEntry(tousername);
            if(entry==null){
                return -303;
            }

            Presence presence = new Presence(Presence.Type.unsubscribe);

            DefaultExtensionElement extInfo =  new DefaultExtensionElement("data", "bestv:bind");
            extInfo.setValue("version", "2.2");
            presence.addExtension(extInfo);
            //通知新的好友用户已去掉自己
            presence.setTo(tousername);
            connection.sendStanza(presence);
            return ret;

        } catch (SmackException.NotConnectedException e) {
            LogUtils.error(TAG,"deleteFriend",e);
            return -202;
        }


    }

    /**
     * Input that has both a domain and a resource is returned as it is; anything else is treated
     * as a local part. Example: "tv01" with service "srv" gives "tv01@srv/Smack".
     */
    private String completeJid(String userJid){
        if(!TextUtils.isEmpty(XmppStringUtils.parseDomain(userJid)) && !TextUtils.isEmpty(XmppStringUtils.parseResource(userJid))){
            //已经是完整的jid
            return userJid;
        }
        String username = XmppStringUtils.completeJidFrom(userJid, serviceName,"Smack");
        return username;
    }



}
