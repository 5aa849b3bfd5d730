package com.lanvezo.smacksdk.xmpp.data;

/**
 * A peer of the link: its XMPP user name (local part, or a full JID), the time it was bound and
 * its nickname.
 */
public class UserInfo {
    private final String userName;
    private final long bindTime;
    private final String nickName;

    public UserInfo(String userName) {
        this(userName, 0L, null);
    }

    public UserInfo(String userName, String nickName) {
        this(userName, 0L, nickName);
    }

    public UserInfo(String userName, long bindTime, String nickName) {
        this.userName = userName;
        this.bindTime = bindTime;
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBindTime() {
        return bindTime;
    }

    @Override
    public String toString() {
        return "UserInfo{userName=" + userName + ", bindTime=" + bindTime + ", nickName=" + nickName + "}";
    }
}
