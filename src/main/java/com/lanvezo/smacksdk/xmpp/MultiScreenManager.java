/*
 * Connects callers to MultiScreenService and forwards login, logout, unbind and bind-list requests
 * to it. A static counter gives each request an id, and the caller's callback is stored under that
 * id. When the service is not yet bound, the request is queued and a bind is started.
 * onServiceConnected then keeps the service reference, gives it listenerAdapter and replays a
 * waiting login. Credentials live in memory and fall back to prefs. keepAlive is loaded from prefs
 * and, through setKeepAlive, decides whether the autoReconnect flag is on.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages the binding to MultiScreenService, the account credentials and the
 * requests that wait for the service to be bound.
 */
public class MultiScreenManager {
    /**
     * Static, so ids are unique across every instance; incrementAndGet makes the first id 1, and
     * the value wraps to negative after Integer.MAX_VALUE.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();
    /**
     * Guards pendingParams and pendingOpTypes together so both maps always hold the same request
     * ids.
     */
    private static final Object pendingLock = new Object();
    private static final Object sharedLock = new Object();
    private MultiScreenService service;
    /**
     * Stays null until the first putCallback; getCallback and removeCallback treat null as empty.
     */
    private SparseArray<ActionCallback> callbacks;
    /**
     * Set when a login, unbind or bind-list call needs a bind; onServiceConnected reads it to
     * choose between replaying connect and an immediate heartbeat sync.
     */
    private boolean pendingBind = false;

    private boolean keepAlive = false;// persist in prefs
    /**
     * Filled only while no service is bound and keyed by request id; each entry pairs with an op
     * type in pendingOpTypes.
     */
    private SparseArray<Object> pendingParams = new SparseArray<Object>(10);
    private SparseArray<Constants.OP_TYPE> pendingOpTypes = new SparseArray<Constants.OP_TYPE>(10);
    private ProjectRequestListener projectListener;
    private SearchRequestListener searchListener;
    private Set<BindStatusChangeListener> bindListeners;
    private AuthorityListener authorityListener;
    /**
     * Written only by login and read by onServiceConnected to replay service.connect after the
     * bind completes.
     */
    private int pendingRequestId;
    private boolean pendingForceLogin;

    // whether automatic reconnection is enabled
    private boolean autoReconnect = false;

    /**
     * In-memory copies; when empty, getAccount and getPassword fall back to prefs.
     */
    private String account = null;
    private String password = null;

    /**
     * The service reads listeners through this adapter on demand, so setter calls made after
     * binding take effect without registering again. getBindListeners returns null before the
     * first addBindListener and after clearBindListeners.
     */
    private ManagerCallbacks listenerAdapter = new ManagerCallbacks() {

        @Override
        public ProjectRequestListener getProjectListener() {
            return projectListener;
        }

        @Override
        public Set<BindStatusChangeListener> getBindListeners() {
            return bindListeners;
        }

        @Override
        public SearchRequestListener getSearchListener() {
            return searchListener;
        }

    };

    public MultiScreenManager(Context context) {
        // Only keepAlive is restored here; autoReconnect stays false until setKeepAlive runs
        // switchAutoReconnection.
        keepAlive = MultiScreenPrefs.isKeepAlive(context);
        LogUtils.showLog("smack-MultiManager", "init multiscreenmanager mkeepalive = " + keepAlive);
    }

    private int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    /**
     * An existing entry for the same id is replaced in both maps.
     */
    public void putPending(int requestId, Constants.OP_TYPE op, Object[] o) {
        synchronized (pendingLock) {
            pendingParams.put(requestId, o);
            pendingOpTypes.put(requestId, op);
        }
    }

    /**
     * Returns the live maps, not copies: index 0 maps id to params, index 1 maps id to op type.
     * Later putPending or removePending calls show through them.
     */
    public SparseArray[] getPendingOps() {
        synchronized (pendingLock) {
            return new SparseArray[]{
                    pendingParams,
                    pendingOpTypes
            };
        }
    }

    public void removePending(int requestId) {
        synchronized (pendingLock) {
            pendingParams.remove(requestId);
            pendingOpTypes.remove(requestId);
        }
    }

    public void clearPendingOps() {
        synchronized (pendingLock) {
            pendingParams.clear();
            pendingOpTypes.clear();
        }
    }

    /**
     * Registering a second callback under the same id replaces the first.
     */
    public void putCallback(int requestId, ActionCallback callback) {
        if (callbacks == null) {
            callbacks = new SparseArray<ActionCallback>();
        }
        synchronized (callbacks) {
            callbacks.put(requestId, callback);
        }
    }

    public void removeCallback(int requestId) {
        if (callbacks != null) {
            synchronized (callbacks) {
                callbacks.remove(requestId);
            }
        }
    }

    /**
     * Returns null when no callback has ever been stored or the id is unknown.
     */
    public ActionCallback getCallback(int requestId) {
        if (callbacks != null) {
            synchronized (callbacks) {
                return callbacks.get(requestId);
            }
        }
        return null;
    }

    public AuthorityListener getAuthorityListener() {
        return authorityListener;
    }

    /**
     * Each value may come from memory or from prefs, through the getters.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(getAccount()) && !TextUtils.isEmpty(getPassword());
    }

    /**
     * These three methods synchronize on this; switchAutoReconnection re-enters the monitor to
     * call enable or disable.
     */
    public synchronized void enableAutoReconnection() {
        LogUtils.showLog("smack-MultiManager", "--enableAutomaticReconnection --");
        if (!autoReconnect) {
            autoReconnect = true;
        }
    }

    /**
     * Mirrors keepAlive: true turns autoReconnect on, and false, as after logout's
     * setKeepAlive(false, false), turns it off.
     */
    public synchronized void switchAutoReconnection() {
        LogUtils.showLog("smack-MultiManager", "--switchAutomaticReconnection --");
        if (keepAlive) {
            enableAutoReconnection();
        } else {
            disableAutoReconnection();
        }
    }

    public synchronized void disableAutoReconnection() {
        LogUtils.showLog("smack-MultiManager", "--disableAutomaticReconnection --");
        if (autoReconnect) {
            autoReconnect = false;
        }
    }

    public boolean isAutoReconnecting() {
        return autoReconnect;
    }

    /**
     * The reconnection thread gave up; the next heartbeat or network change starts a new one.
     */
    public void reconnectionStopped() {
        // Only logs; no state changes here.
        LogUtils.error("smack-MultiManager", "reconnection stopped after the last attempt");
    }

    public void login(UserInfo userInfo, ActionCallback callback, boolean forceLogin) {
        if (service != null) {
            String oustacc = MultiScreenPrefs.getUsername(SmackSdk.getInstance().getContext());
            // Rejects a login only when the service is bound and connected and prefs hold a
            // different non-empty name. For example, stored name A and requested name B gives
            // -205, and no state is changed. An empty stored name lets the login proceed.
            if (service.isConnected() && !TextUtils.isEmpty(oustacc)
                    && !oustacc.equals(userInfo.getUserName())) {
                LogUtils.error("smack-MultiManager", "userid not same ,login fail return.");
                callback.sendCallback(new ActionResult(-205,
                        null, null));
                return;
            }
        }
        setAccount(userInfo.getUserName(), "PASSWORD_PLACEHOLDER");

        int requestId = nextRequestId();
        putCallback(requestId, callback);
        // With a bound service, connect runs at once. Otherwise the id and force flag are saved
        // for onServiceConnected to replay.
        if (service != null) {
            LogUtils.error("smack-MultiManager", "service is not null, connect." + forceLogin);
            service.connect(requestId, forceLogin);

        } else {
            LogUtils.error("smack-MultiManager", "service is null, bind.");
            pendingBind = true;
            bindService();
            pendingRequestId = requestId;
            pendingForceLogin = forceLogin;
        }
    }

    /**
     * setAccount also pushes the null values to the service when one is bound.
     */
    private void resetAccount() {
        LogUtils.error("smack-MultiManager", "resetAccount");
        MultiScreenPrefs.clearCredentials(SmackSdk.getInstance().getContext());
        setAccount(null, null);
    }

    /**
     * Unlike logout, keeps the binding and the listeners. With no service bound it reports 200
     * straight away, and a null callback is allowed.
     */
    public void logoutCurAccount(ActionCallback callback) {
        if (service != null) {
            LogUtils.error("smack-MultiManager", "logoutCurAccount");
            resetAccount();
            setKeepAlive(false, false);
            service.logoutKeepLooper(callback);
        } else if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    public void logout(ActionCallback callback) {
        // Listeners are cleared first, so the service, which reads them through listenerAdapter,
        // sees null from then on.
        setAuthorityListener(null);
        setProjectListener(null);
        setSearchListener(null);
        clearBindListeners();
        if (service != null) {
            resetAccount();
            setKeepAlive(false, false);
            service.logout(callback);
            // unbindService acts only while service is non-null, so it must run before the
            // reference is cleared.
            unbindService();
            service = null;
            LogUtils.error("smack-MultiManager", "logout");
        } else if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    public boolean unbind(UserInfo userInfo, ActionCallback callback) {
        // Returns false without credentials, or when bound but XMPP is not ready. In that second
        // case the callback stays registered under its id.
        if (!hasCredentials()) {
            return false;
        }
        int requestId = nextRequestId();
        putCallback(requestId, callback);
        if (service != null) {
            if (service.isXmppReady()) {
                service.unbindMachine(requestId, userInfo);
            } else {
                return false;
            }
        } else {
            bindService();
            pendingBind = true;
            // Queued for readers of getPendingOps; returns true though nothing has been sent
            // yet.
            putPending(requestId, Constants.OP_TYPE.unbind, new Object[]{ userInfo });
        }
        return true;

    }

    /**
     * Follows the same pattern as unbind; the queued entry has null params.
     */
    public boolean getBindList(ActionCallback callback) {
        if (!hasCredentials()) {
            return false;
        }
        int requestId = nextRequestId();
        putCallback(requestId, callback);
        if (service != null) {
            if (service.isXmppReady()) {
                service.getBindInfos(requestId);
            } else {
                return false;
            }
        } else {
            bindService();
            pendingBind = true;
            putPending(requestId, Constants.OP_TYPE.getbindlist, null);
        }
        return true;
    }

    /**
     * Does nothing without a context, without credentials in prefs or without keepAlive. If bound,
     * it signals network availability; otherwise it binds. pendingBind is left unchanged here, so
     * onServiceConnected syncs the heartbeat immediately unless a request is waiting.
     */
    public void reconnectIfNeeded() {
        Context ctx = SmackSdk.getInstance().getContext();
        if (ctx != null) {
            if (!MultiScreenPrefs.hasCredentials(ctx)) {
                LogUtils.error("smack-MultiManager", "has no account.");
            } else if (keepAlive) {
                if (service != null) {
                    service.onNetworkAvailable();
                } else {
                    bindService();
                }
            }
        }
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
    public void setKeepAlive(boolean keepAlive, boolean immediate) {
        LogUtils.error("smack-MultiManager", "setKeepAlive " + keepAlive + ",immediately=" + immediate);
        MultiScreenPrefs.setKeepAlive(SmackSdk.getInstance().getContext(), keepAlive);
        // Compares against the old field value before the assignment below, so the heartbeat sync
        // runs only on a false-to-true change while the service is bound and connected.
        if (service != null && keepAlive && this.keepAlive == false && service.isConnected()) {
            service.syncHeartbeat(immediate);
        }
        this.keepAlive = keepAlive;
        // Must come after the assignment, because it reads the new keepAlive.
        switchAutoReconnection();
    }


    private void setAccount(String account, String password) {
        if (SmackSdk.getInstance().getContext() == null) {
            // Throws Error rather than an exception when the SDK context is missing; login and
            // resetAccount both pass through here.
            throw new Error("please init multiscreenApp context!");
        }
        this.account = account;
        this.password = password;

        if (service != null) {
            LogUtils.error("smack-MultiManager", "setAccout xmppmanager");
            service.setAccount(this.account, this.password);
        }
    }

    /**
     * An empty in-memory value falls back to prefs; after resetAccount both sources are cleared.
     */
    public String getAccount() {
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        return MultiScreenPrefs.getUsername(SmackSdk.getInstance().getContext());
    }

    public String getPassword() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        return MultiScreenPrefs.getPassword(SmackSdk.getInstance().getContext());
    }

    /**
     * Does nothing when no service is bound; otherwise it unbinds and also stops the service.
     */
    public void unbindService() {
        Context ctx = SmackSdk.getInstance().getContext();
        if (ctx == null) {
            throw new Error("please init multiscreenApp context!");
        }
        if (service != null) {
            ctx.unbindService(serviceConnection);
            service.stopSelf();
        }
    }

    /**
     * The result is dropped when no service is bound.
     */
    public void sendResult(UserInfo userInfo, ActionResult actionResult) {
        if (service != null) {
            service.sendResult(userInfo, actionResult);
        }
    }

    // listener
    public void setProjectListener(ProjectRequestListener listener) {
        this.projectListener = listener;
    }

    public void setSearchListener(SearchRequestListener listener) {
        this.searchListener = listener;
    }

    public void setAuthorityListener(AuthorityListener listener) {
        this.authorityListener = listener;
    }

    /**
     * Reset to null, so the next addBindListener creates a fresh set.
     */
    private void clearBindListeners() {
        if (bindListeners != null) {
            bindListeners.clear();
            bindListeners = null;
        }
    }

    /**
     * A null listener is ignored, and adding the same listener twice keeps one entry.
     * CopyOnWriteArraySet lets the service iterate while listeners are added or removed.
     */
    public void addBindListener(BindStatusChangeListener listener) {
        if (listener != null) {
            if (bindListeners == null) {
                bindListeners = new CopyOnWriteArraySet<BindStatusChangeListener>();
            }
            bindListeners.add(listener);
        }
    }

    public void removeBindListener(BindStatusChangeListener listener) {
        if (listener != null && bindListeners != null) {
            bindListeners.remove(listener);
        }
    }

    private void bindService() {
        Context ctx = SmackSdk.getInstance().getContext();
        if (ctx == null) {
            throw new Error("please init multiscreenApp context!");
        }
        Intent intent = MultiScreenService.createIntent(ctx);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later in serviceConnection.
        ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.error("smack-MultiManager", "onServiceConnected");
            // Only the in-process LocalBinder is accepted. Otherwise service stays null and queued
            // requests stay queued.
            if (!(service instanceof MultiScreenService.LocalBinder)) {
                LogUtils.error("smack-MultiManager", "onServiceConnected multi-process client not support.");
            } else {
                MultiScreenManager.this.service = ((MultiScreenService.LocalBinder) service)
                        .getService();
                MultiScreenManager.this.service.setListener(listenerAdapter);
                LogUtils.error("smack-MultiManager",
                        "old application=" + SmackSdk.getInstance().getContext()
                                + ",service applicaton="
                                + MultiScreenManager.this.service.getApplication());

                // Syncs the heartbeat immediately only when no request is waiting for the bind;
                // otherwise connect below follows.
                MultiScreenManager.this.service.syncHeartbeat(!pendingBind);
                if (pendingBind) {
                    LogUtils.error("smack-MultiManager",
                            "onServiceConnected forcelogin=" + pendingForceLogin);
                    MultiScreenManager.this.service.connect(pendingRequestId, pendingForceLogin);
                    pendingBind = false;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.error("smack-MultiManager", "onServiceDisconnected");
            // Clearing the reference makes later calls take the bind-and-queue path.
            MultiScreenManager.this.service.setListener(null);
            MultiScreenManager.this.service = null;
        }

    };

    /**
     * Read-only view the service uses to reach whichever listeners are currently set.
     */
    public interface ManagerCallbacks {
        ProjectRequestListener getProjectListener();

        Set<BindStatusChangeListener> getBindListeners();

        SearchRequestListener getSearchListener();
    }
}
