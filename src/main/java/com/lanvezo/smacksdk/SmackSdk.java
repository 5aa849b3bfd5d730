/*
 * Keeps process-wide SDK state in one eagerly created instance: an application context, the
 * MultiScreenManager connection, a debug flag and an initialized flag. init fills them once and
 * saves the server config and client type through MultiScreenPrefs; until then getContext and
 * getConnection return null.
 */
package com.lanvezo.smacksdk;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.MultiScreenPrefs;
import com.lanvezo.smacksdk.xmpp.MultiScreenManager;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

public class SmackSdk {    //单例
    private boolean debuggerEnabled = false;
    private Context context;
    private MultiScreenManager connection;
    private boolean initialized;
    public static SmackSdk instance = new SmackSdk();    //单例

    private SmackSdk() {

    }    //单例

    public static SmackSdk getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect. Later calls log and return, ignoring the new context,
     * config and client type.
     */
    public void init(Context context, ServerConfig serverConfig, String clientType, boolean enabled) {
        if (isInitialized()) {
            LogUtils.error("ContentValues", "inited return");
        } else {
            this.context = context.getApplicationContext();
            setDebuggerEnabled(enabled);
            this.connection = new MultiScreenManager(context);
            // Runs after this.context is assigned, since both saves below pass this.context to
            // MultiScreenPrefs.
            applyServerConfig(serverConfig);
            applyClientType(clientType);
            // Set last, so isInitialized turns true only once every field above is filled.
            this.initialized = true;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public MultiScreenManager getConnection() {
        return this.connection;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Public, so callers can save a new config after init; called before init it passes a null
     * context.
     */
    public void applyServerConfig(ServerConfig serverConfig) {
        MultiScreenPrefs.saveServerConfig(this.context, serverConfig);
    }

    private void applyClientType(String clientType) {
        MultiScreenPrefs.saveClientType(this.context, clientType);
    }

    public void setDebuggerEnabled(boolean enabled) {
        LogUtils.error("ContentValues", "setDebuggerEnabled=" + enabled);
        this.debuggerEnabled = enabled;
    }

    public boolean isDebuggerEnabled() {
        return this.debuggerEnabled;
    }
}
