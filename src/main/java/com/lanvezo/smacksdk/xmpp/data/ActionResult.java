package com.lanvezo.smacksdk.xmpp.data;

import java.util.List;

/**
 * Result of a request: resultId is the code (200 success, negative on failure), cmdId the stanza id
 * the result belongs to, userList the bound users of a bind-list request.
 */
public class ActionResult {
    public int resultId;
    public String cmdId;
    public List<UserInfo> userList;

    public ActionResult(int resultId, String cmdId, List<UserInfo> userList) {
        this.resultId = resultId;
        this.cmdId = cmdId;
        this.userList = userList;
    }

    @Override
    public String toString() {
        return "ActionResult{resultId=" + resultId + ", cmdId=" + cmdId + ", userList=" + userList + "}";
    }
}
