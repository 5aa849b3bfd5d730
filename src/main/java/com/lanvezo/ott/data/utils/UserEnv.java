package com.lanvezo.ott.data.utils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;

/** What the data layer reads of the signed-in user through AuthenProxy: profile, module settings, play authorisation. */
public class UserEnv {

    /** The user profile, or null when AuthenProxy can't give one. */
    public static UserProfile profile() {
        try {
            return AuthenProxy.getInstance().getUserProfile();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A module setting from the local cache of the gateway, or null. */
    public static String localModuleService(String code) {
        try {
            return AuthenProxy.getInstance().getLocalModuleService(code);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Play authorisation through the gateway's auth provider; resultObj is the AuthResult. */
    public static BesTVResult auth(AuthParam param, long timeoutMs) {
        return AuthenProxy.getInstance().authRe(param, timeoutMs);
    }
}
