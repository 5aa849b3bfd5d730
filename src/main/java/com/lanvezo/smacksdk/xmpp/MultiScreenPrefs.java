/*
 * Stores XMPP connection settings, login credentials, the client type and a keep-alive flag in one
 * private SharedPreferences file, "multi_screen_xmpp", which each method opens again on every
 * call. Saving a server config whose host or service name differs from the stored one first
 * removes the saved username and password, so stored credentials stay paired with the server they
 * were saved for. Every write is committed synchronously with commit(). Readers fall back to
 * defaults: empty strings for username and password, "phone" for client type and false for
 * keep-alive.
 */
package com.lanvezo.smacksdk.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

public class MultiScreenPrefs {

    /**
     * On the first save both stored values read as "", so any non-empty host or service name
     * clears credentials. A null hostName also clears them, because equals(null) is false. The
     * clear is committed by its own editor before the new host is written.
     */
    public static void saveServerConfig(Context context, ServerConfig config) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        String lastHostName = sp.getString("xmpp_host", "");
        String lastServiceName = sp.getString("xmpp_service", "");
        if (!lastHostName.equals(config.hostName) || !lastServiceName.equals(config.serviceName)) {
            clearCredentials(context);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xmpp_host", config.hostName);
        editor.putString("xmpp_service", config.serviceName);

        // Port and connect timeout are written only when detailConfig is present; otherwise the
        // previously stored values stay in place.
        if (config.detailConfig != null) {
            LogUtils.showLog("smack_localutisl", "config.detailconfig" + config.detailConfig.toString());
            editor.putInt("xmpp_port", config.detailConfig.serverPort);
            editor.putInt("connect_time", config.detailConfig.packetConnectTimeout);
        } else {
            LogUtils.error("smack_localutisl", "config.detailconfig=null");
        }

        editor.commit();
    }

    public static void saveClientType(Context context, String clientType) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("client_type", clientType);
        editor.commit();
    }

    public static String getClientType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        return sp.getString("client_type", "phone");
    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        return sp.getString("xmpp_username", "");
    }

    public static void saveUsername(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xmpp_username", username);
        editor.commit();
    }

    public static void savePassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xmpp_password", password);
        editor.commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        return sp.getString("xmpp_password", "");
    }

    /**
     * Checks only that both keys exist, not their content, so an empty username or password saved
     * with the save methods still counts. Because the two values are saved separately, both save
     * calls must have run.
     */
    public static boolean hasCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        return sp.contains("xmpp_username") && sp.contains("xmpp_password");
    }

    public static void clearCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove("xmpp_username");
        edit.remove("xmpp_password");
        edit.commit();
    }

    /**
     * A null context yields false instead of throwing; setKeepAlive likewise does nothing for a
     * null context.
     */
    public static boolean isKeepAlive(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
            return sp.getBoolean("keep_alive", false);
        } else {
            return false;
        }
    }

    public static void setKeepAlive(Context context, boolean keepAlive) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("keep_alive", keepAlive).commit();
        }
    }
}
