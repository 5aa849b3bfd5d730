package com.lanvezo.ott.data.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;

/** The common fields of UDS (cloud history and favourites) requests, from the signed-in user. */
public class UdsParamTool {

    /** The user's token, which the UDS server accepts as its access token. */
    public static String getUdsToken() {
        UserProfile profile = profile();
        return profile == null || profile.getUserToken() == null ? "" : profile.getUserToken();
    }

    public static String getBestUserId() {
        UserProfile profile = profile();
        return profile == null || profile.getUserID() == null ? "" : profile.getUserID();
    }

    /** The operator the box belongs to: its target OEM code. */
    public static String getOperatorId() {
        try {
            String oem = ConfigProxy.getInstance().getTargetOEM();
            return oem == null ? "" : oem;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static UserProfile profile() {
        try {
            return AuthenProxy.getInstance().getUserProfile();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
