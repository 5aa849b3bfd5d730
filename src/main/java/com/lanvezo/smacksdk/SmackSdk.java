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
     * config and name.
     */
    public void init(Context paramContext, ServerConfig paramServerConfig, String name, boolean enabled) {
        if (isInitialized()) {
            LogUtils.error("ContentValues", "inited return");
        } else {
            // context must be set before the two apply calls below, because both write preferences
            // through it.
            this.context = paramContext.getApplicationContext();
            setDebuggerEnabled(enabled);
            this.connection = new MultiScreenManager(paramContext);
            applyServerConfig(paramServerConfig);
            applyServerName(name);
            // This is set last, so isInitialized() turns true only after the config and client
            // type are saved.
            this.initialized = true;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * This stays null until init() has run.
     */
    public MultiScreenManager getConnection() {
        return this.connection;
    }

    public Context getContext() {
        return this.context;
    }

    public void applyServerConfig(ServerConfig paramServerConfig) {
        MultiScreenPrefs.saveServerConfig(this.context, paramServerConfig);
    }

    private void applyServerName(String paramServerConfig) {
        MultiScreenPrefs.saveClientType(this.context, paramServerConfig);
    }

    public void setDebuggerEnabled(boolean paramBoolean) {
        LogUtils.error("ContentValues", "setDebuggerEnabled=" + paramBoolean);
        this.debuggerEnabled = paramBoolean;
    }

    public boolean isDebuggerEnabled() {
        return this.debuggerEnabled;
    }
}
