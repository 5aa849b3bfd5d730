/*
 * Bound Android service that runs XmppManager operations on a dedicated "multiscreen"
 * HandlerThread and reports their outcomes through the SDK's callbacks and listeners. Public
 * methods post Runnables to workerHandler. XmppManager is built with that handler and given
 * mainHandler as its callback handler. Both handlers are ServiceHandler instances, so any message
 * sent to either goes through one switch. That switch looks up an ActionCallback by the request id
 * in msg.arg2 and forwards events to the ManagerCallbacks listener. With keep-alive on, a
 * successful connect or an alarm-tagged start schedules a one-shot AlarmManager broadcast to
 * AlarmReceiver, and each alarm-tagged start pings the server and reschedules.
 */
package com.lanvezo.smacksdk.xmpp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.SearchInfo;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.List;

public class MultiScreenService extends Service {

    /**
     * Runs on the "multiscreen" HandlerThread; every XmppManager call in this class is posted
     * through it, so those calls never run on the main thread.
     */
    private Handler workerHandler;
    /**
     * Bound to the main looper; passed to XmppManager as its callback handler and also the target
     * of message 99 in logout.
     */
    private Handler mainHandler;

    private XmppManager xmppManager;
    private HandlerThread handlerThread;

    /**
     * Hands callers this same service instance, so binding only works from within the same
     * process.
     */
    private IBinder binder = new LocalBinder();

    private static final String TAG = "smack-MultiService";

    /**
     * Fetched on first use by scheduleHeartbeatAlarm or cancelHeartbeatAlarm.
     */
    private AlarmManager alarmManager = null;

    @Override
    public void onCreate() {
        SmackSdk sdk = SmackSdk.getInstance();
        // When the SDK is not initialized, onCreate returns before the handlers exist, so the
        // methods that post to workerHandler must not be called on such an instance.
        if (!sdk.isInitialized()) {
            stopSelf();
            return;
        }

        handlerThread = new HandlerThread("multiscreen");
        handlerThread.start();
        // Both handlers are created before the credentials check. That way setAccount can still
        // build the manager lazily when onCreate stops early at the next check.
        workerHandler = new ServiceHandler(handlerThread.getLooper());

        mainHandler = new ServiceHandler(this.getMainLooper());

        if (!SmackSdk.getInstance().getConnection().hasCredentials()) {
            stopSelf();
            return;
        }

        initXmppManager();

        // Auto-reconnect at creation needs all three: keep-alive enabled, saved credentials and an
        // enabled network.
        boolean keepAlive = isKeepAliveEnabled();
        boolean hasCredentials = isCredentialsSaved();
        if (keepAlive && hasCredentials && NetWorkUtil.isNetWorkEnable(this)) {
            reconnect();
        }

        LogUtils.error(TAG, "sdk version=" + Build.VERSION.SDK_INT);
    }

    /**
     * Runs on the caller's thread, not on the worker thread; builds the manager here when onCreate
     * skipped it because no credentials were saved.
     */
    public void setAccount(String account, String password) {
        if (xmppManager == null) {
            LogUtils.error(TAG, "init xmppmanager");
            initXmppManager();
        }
        xmppManager.setAccount(account, password);
    }

    private void initXmppManager() {
        xmppManager = new XmppManager(workerHandler, getApplicationContext());
        xmppManager.setCallbackHandler(mainHandler);
    }

    /**
     * True once initXmppManager has run, either from onCreate or from setAccount.
     */
    public boolean isXmppReady() {
        return (null != xmppManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            LogUtils.error(TAG, "onStartCommand intent is null");
        } else if (intent.getBooleanExtra("extra_alarm", false)) {
            LogUtils.error(TAG, "onStartCommand alarm startup");
            syncHeartbeat(true);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (handlerThread != null) {
            // quitSafely lets messages already due run before the worker looper stops.
            handlerThread.quitSafely();
        }
        super.onDestroy();
    }

    public IBinder onBind(Intent arg0) {

        return binder;
    }

    class LocalBinder extends Binder {

        public MultiScreenService getService() {
            return MultiScreenService.this;
        }
    }

    public boolean isConnected() {
        boolean xmppConnected = xmppManager != null && xmppManager.isConnected();
        // Requires both a live connection and a ready session; a connected socket with no session
        // still reports false.
        return xmppConnected && xmppManager.isSessionReady();
    }

    private void reconnect() {
        // Request id -1, with force equal to whether credentials are saved. Saved credentials give
        // force true, so connect runs startLogin (after a ping if already connected); otherwise it
        // runs quickLogin.
        connect(-1, isCredentialsSaved());
    }

    public void connect(final int requestId, final boolean force) {
        LogUtils.error(TAG, "connect");

        // A null manager makes the Runnable do nothing, and no callback message is produced for
        // requestId.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.error(TAG, "force doconnect...");
                if (MultiScreenService.this.xmppManager != null) {
                    // force false always takes quickLogin, whatever the connection state. force
                    // true on a live connection pings the server before startLogin.
                    if (!force) {
                        MultiScreenService.this.xmppManager.quickLogin(requestId);
                    } else if (!MultiScreenService.this.xmppManager.isConnected()) {
                        MultiScreenService.this.xmppManager.startLogin(requestId);
                    } else {
                        MultiScreenService.this.xmppManager.sendPingToServer();
                        MultiScreenService.this.xmppManager.startLogin(requestId);
                    }
                }
            }
        });
    }

    public void unbindMachine(final int requestId, final UserInfo user) {
        LogUtils.error(TAG, "unbindmachine");
        workerHandler.post(new Runnable() {

            @Override
            public void run() {
                if (MultiScreenService.this.xmppManager != null) {
                    MultiScreenService.this.xmppManager.unbindMachine(requestId, user);
                }
            }
        });
    }

    /**
     * sendCallback fires at once on the caller's thread, before the posted work runs;
     * messageCallback fires later on the worker thread, after the connection has stopped and
     * auto-reconnection is off. After this the worker looper stops, so later Runnables posted to
     * workerHandler do not run.
     */
    public void logout(final ActionCallback callback) {
        workerHandler.post(new Runnable() {

            @Override
            public void run() {
                MultiScreenService.this.xmppManager.stopConnection();
                SmackSdk.getInstance().getConnection().disableAutoReconnection();

                LogUtils.error(TAG, "logout...");
                // Looper.quitSafely exists from API 18. Older devices instead ask the main thread,
                // via message 99, to call quit(), which also drops pending messages.
                if (Build.VERSION.SDK_INT >= 18) {
                    MultiScreenService.this.workerHandler.getLooper().quitSafely();
                } else {
                    MultiScreenService.this.mainHandler.sendEmptyMessage(99);
                }

                if (callback != null) {
                    ActionResult result = new ActionResult(200, null, null);
                    callback.messageCallback(result);
                }
            }
        });

        if (callback != null) {
            ActionResult result = new ActionResult(200, null, null);
            callback.sendCallback(result);
        }
    }

    /**
     * Same two-stage callbacks as logout, but the worker thread keeps running, so a later connect
     * on this instance is still executed.
     */
    public void logoutKeepLooper(final ActionCallback callback) {

        workerHandler.post(new Runnable() {

            @Override
            public void run() {
                MultiScreenService.this.xmppManager.stopConnection();
                SmackSdk.getInstance().getConnection().disableAutoReconnection();

                LogUtils.error(TAG, "logout...");

                if (callback != null) {
                    ActionResult result = new ActionResult(200, null, null);
                    callback.messageCallback(result);
                }
            }
        });

        if (callback != null) {
            ActionResult result = new ActionResult(200, null, null);
            callback.sendCallback(result);
        }

    }

    public void getBindInfos(final int requestId) {
        LogUtils.error(TAG, "getBindInfos");

        workerHandler.post(new Runnable() {

            @Override
            public void run() {
                if (MultiScreenService.this.xmppManager != null) {
                    MultiScreenService.this.xmppManager.getBindList(requestId);
                }
            }
        });
    }

    class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * The callback is looked up from arg2 for every message, including events that never use
         * it. Codes 21, 41, 51, 61 and 81 report a send stage through sendCallback and drop the
         * callback only when arg1 is negative, keeping it for the final message. Codes 40, 50, 60
         * and 80 deliver through messageCallback and then remove it. Example: 41 with arg1 = -1
         * removes the callback, so a following 40 with the same arg2 finds null and is ignored.
         */
        public void handleMessage(Message msg) {
            LogUtils.error(TAG, "----handler msg====" + msg.what);

            MultiScreenManager connection = SmackSdk.getInstance().getConnection();

            ActionCallback callback = connection.getCallback(msg.arg2);
            switch (msg.what) {
                case 21: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        if (msg.arg1 < 0) {
                            connection.removeCallback(msg.arg2);
                        }
                    }
                }
                break;

                case 40: {
                    String stanzaId = null;
                    // obj is a String[] whose first entry becomes the result text; a null or empty
                    // array gives null text.
                    String[] stanzaIds = (String[]) msg.obj;
                    if (stanzaIds != null && stanzaIds.length >= 1) {
                        stanzaId = stanzaIds[0];
                    }

                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, stanzaId, null);
                        callback.messageCallback(result);
                        connection.removeCallback(msg.arg2);
                    }
                }
                break;

                case 41: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        if (msg.arg1 < 0) {
                            connection.removeCallback(msg.arg2);
                        }
                    }
                }
                break;

                case 60: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.messageCallback(result);
                        connection.removeCallback(msg.arg2);
                    }
                }
                break;

                case 61: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        if (msg.arg1 < 0) {
                            connection.removeCallback(msg.arg2);
                        }
                    }
                }
                break;

                case 50: {
                    String stanzaId = null;
                    String[] stanzaIds = (String[]) msg.obj;
                    if (stanzaIds != null && stanzaIds.length >= 1) {
                        stanzaId = stanzaIds[0];
                    }

                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, stanzaId, null);
                        callback.messageCallback(result);
                        connection.removeCallback(msg.arg2);
                    }
                }
                break;

                case 51: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        if (msg.arg1 < 0) {
                            connection.removeCallback(msg.arg2);
                        }
                    }
                }
                break;

                case 80: {
                    if (callback != null) {
                        // The user list travels in the third ActionResult field, with no text.
                        ActionResult result = new ActionResult(msg.arg1, null, (List<UserInfo>) msg.obj);
                        callback.messageCallback(result);
                        connection.removeCallback(msg.arg2);
                    }
                }
                break;

                case 81: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        if (msg.arg1 < 0) {
                            connection.removeCallback(msg.arg2);
                        }
                    }
                }
                break;

                case 62: {
                    if (listener != null && listener.getProjectListener() != null) {
                        // obj must be an Object[] of {ProgramIQ, IQ stanza id, user name, user nick}
                        // in that order. A shorter array throws here.
                        Object[] objs = (Object[]) msg.obj;
                        ProgramIQ item = (ProgramIQ) objs[0];
                        String msgId = (String) objs[1];
                        String userJid = (String) objs[2];
                        String userNick = (String) objs[3];

                        // The ProgramInfo passed on is null when the ProgramIQ entry is null.
                        listener.getProjectListener().onProjectRequestComing(new UserInfo(userJid, userNick),
                                buildProgramInfo(msgId, item));
                    }
                }
                break;

                // A single-stage result: it is reported through sendCallback, yet the callback is
                // removed straight away.
                case 70: {
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                        connection.removeCallback(msg.arg2);
                    }
                }
                break;

                case 72: {
                    LogUtils.error(TAG, "receive remote cmd = " + (String) msg.obj);
                    if (listener != null && listener.getSearchListener() != null) {
                        // Remote commands and search text (code 73) go only to the search listener
                        // and are dropped when none is set.
                        listener.getSearchListener().onRemote((String) msg.obj);
                    }
                }
                break;

                case 73: {
                    if (listener != null && listener.getSearchListener() != null) {
                        listener.getSearchListener().onSearch(SearchInfo.getSearchText((String) msg.obj));
                    }
                }
                break;

                case 90: {
                    if (listener != null && listener.getBindListeners() != null) {
                        // Every registered bind listener gets the user and the status in arg1.
                        for (BindStatusChangeListener l : listener.getBindListeners()) {
                            l.onChange((UserInfo) msg.obj, msg.arg1);
                        }
                    } else {
                        LogUtils.error(TAG, "bind change no listener");
                    }
                }
                break;

                case 91: {
                    if (listener != null && listener.getBindListeners() != null) {
                        // Only listeners that also implement BindStatusListener receive errors;
                        // arg2 goes to onError as well as being used for the callback lookup
                        // above.
                        for (BindStatusChangeListener l : listener.getBindListeners()) {
                            if (l instanceof BindStatusListener) {
                                ((BindStatusListener) l).onError((UserInfo) msg.obj, msg.arg1, msg.arg2);
                            }
                        }
                    } else {
                        LogUtils.error(TAG, "bind error no listener");
                    }
                }
                break;

                // The connect result keeps its callback registered. A positive arg1 starts the
                // heartbeat schedule without an immediate ping.
                case 30: {
                    LogUtils.error(TAG, "service receive msg connect");
                    if (callback != null) {
                        ActionResult result = new ActionResult(msg.arg1, (String) msg.obj, null);
                        callback.sendCallback(result);
                    } else {
                        LogUtils.error(TAG, "service receive msg connect connectlistener is null.");
                    }

                    if (msg.arg1 > 0) {
                        syncHeartbeat(false);
                    }

                }
                break;

                case 99: {
                    // stops the worker thread on devices without quitSafely()
                    MultiScreenService.this.workerHandler.getLooper().quit();
                }
                break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Copies the IQ's program fields and attaches msgId, the IQ stanza id from the message array.
     */
    private ProgramInfo buildProgramInfo(String msgId, ProgramIQ item) {
        if (item == null) {
            return null;
        }

        ProgramInfo info = new ProgramInfo(item.getItemCode(), item.getItemType(), item.getPlayIndex(),
                item.getPlayStartTime(), item.getPlayTitle(), item.getStartTime(), item.getEndTime(), msgId);
        return info;
    }

    /**
     * Explicit intent addressing this service, for starting or binding it.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, MultiScreenService.class);
        return i;
    }

    /**
     * Uses the same path as onCreate's auto-reconnect but does not check keep-alive or network
     * state first.
     */
    public void onNetworkAvailable() {
        LogUtils.error(TAG, "network avaiable and check connect.");
        reconnect();
    }

    /**
     * With keep-alive off, it only cancels the alarm. With it on, the next alarm is rescheduled on
     * every call. A true ping starts the reconnection thread when disconnected; otherwise it pings
     * and checks again, reconnecting if the ping left the link down. A false ping, from a
     * successful connect, only reschedules.
     */
    public void syncHeartbeat(final boolean ping) {
        if (isKeepAliveEnabled()) {
            workerHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (MultiScreenService.this.xmppManager != null && ping) {
                        if (!MultiScreenService.this.xmppManager.isConnected()) {
                            LogUtils.error(TAG, "syncHB ping server fail, start reconnect.");
                            MultiScreenService.this.xmppManager.startReconnectionThread();
                        } else {
                            MultiScreenService.this.xmppManager.sendPingToServer();
                            if (!MultiScreenService.this.xmppManager.isConnected()) {
                                MultiScreenService.this.xmppManager.startReconnectionThread();
                            }
                        }
                    }
                }
            });

            // Runs on the caller's thread, so the alarm is usually set before the posted ping
            // executes.
            scheduleHeartbeatAlarm();
        } else {
            cancelHeartbeatAlarm();
        }
    }

    /**
     * Sends the project result on the worker thread; does nothing when no manager has been built.
     */
    public void sendResult(final UserInfo user, final ActionResult result) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.sendProjectResult(user, result);
                }
            }
        });
    }

    /**
     * Sets a one-shot alarm, not a repeating one, so each firing must lead to another
     * syncHeartbeat to continue. The same request code 0, component and action make every call
     * target one PendingIntent, and AlarmManager replaces a pending alarm for it. Example: on
     * Wi-Fi the broadcast fires 200 s from now; with no network the interval is -1 and nothing is
     * scheduled.
     */
    @SuppressLint("NewApi")
    private void scheduleHeartbeatAlarm() {
        LogUtils.error(TAG, "syncHeartbeat");
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("bestv.ott.action.alarmreceiver");

        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long intervalTime = getHeartbeatInterval();

        if (intervalTime >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat onward plain set() may be deferred and batched by the system, so
                // setExact is used for the wake-up time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalTime, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalTime, alarmIntent);
            }
        }
    }

    private void cancelHeartbeatAlarm() {

        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        // The Intent must match the scheduled one in component and action, because cancel matches
        // PendingIntents by intent equality.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("bestv.ott.action.alarmreceiver");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(alarmIntent);
    }

    /**
     * Returns -1 with no network, 200 000 ms on Wi-Fi or Ethernet and 285 000 ms on any other
     * network, such as mobile data.
     */
    private long getHeartbeatInterval() {
        long intervalTime;
        if (!NetWorkUtil.isNetWorkEnable(this)) {
            intervalTime = -1;
        } else if (NetWorkUtil.isWifiAvailable(this) || NetWorkUtil.isEthernetAvailable(this)) {
            intervalTime = 200 * 1000;
        } else {
            intervalTime = 285 * 1000;
        }

        return intervalTime;
    }

    /**
     * Reads preferences through the SDK's context rather than this service's, and reports false
     * when that context is null.
     */
    private boolean isCredentialsSaved() {
        SmackSdk sdk = SmackSdk.getInstance();
        Context context = sdk.getContext();
        if (context == null) {
            return false;
        }

        return MultiScreenPrefs.hasCredentials(context);
    }

    private static boolean isKeepAliveEnabled() {
        SmackSdk sdk = SmackSdk.getInstance();
        return MultiScreenPrefs.isKeepAlive(sdk.getContext());
    }

    /**
     * Set by the SDK; events 62, 72, 73, 90 and 91 are dropped while it is null. It is read on
     * whichever thread handles the message.
     */
    private MultiScreenManager.ManagerCallbacks listener;

    public void setListener(MultiScreenManager.ManagerCallbacks listener) {
        this.listener = listener;
    }
}
