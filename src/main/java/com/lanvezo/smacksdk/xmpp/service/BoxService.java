package com.lanvezo.smacksdk.xmpp.service;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.MultiScreenManager;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

/**
 * What the box answers on the link.
 */
public class BoxService {

    /**
     * Sends the outcome of a phone's projection back to that phone (message project_r_cmd: code in
     * the body, the projection's id as the message id). Dropped when the SDK is not set up.
     */
    public void notifyProjectResult(UserInfo userInfo, ActionResult result) {
        MultiScreenManager manager = SmackSdk.getInstance().getConnection();
        if (manager == null) {
            LogUtils.error("smack-BoxService", "notifyProjectResult before init: " + result);
            return;
        }
        manager.sendResult(userInfo, result);
    }
}
