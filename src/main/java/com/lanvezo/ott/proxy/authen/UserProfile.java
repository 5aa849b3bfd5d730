package com.lanvezo.ott.proxy.authen;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * The signed-in user as the user-profile provider gives it: ids, tokens, server time and the
 * server addresses handed out at login.
 */
public class UserProfile {
    private String userID;
    private String userToken;
    private String operToken;
    private String userGroup;
    private long svrTime;
    private String epgSrvAddress;
    private String msgSrvAddress;
    private String upgradeSrvAddress;
    private String moduleAddress;
    private String AAASrvAddress;
    private int vipFlag;

    /**
     * Reads the cursor's current row; missing columns give null (0 for numbers).
     */
    public void init(Cursor cursor) {
        userID = DBUtils.getString(cursor, "UserID");
        userToken = DBUtils.getString(cursor, "UserToken");
        operToken = DBUtils.getString(cursor, "OperToken");
        userGroup = DBUtils.getString(cursor, "UserGroup");
        svrTime = DBUtils.getStringToLong(cursor, "SvrTime");
        epgSrvAddress = DBUtils.getString(cursor, "EpgSrvAddress");
        msgSrvAddress = DBUtils.getString(cursor, "MsgSrvAddress");
        upgradeSrvAddress = DBUtils.getString(cursor, "UpgradeSrvAddress");
        moduleAddress = DBUtils.getString(cursor, "ModuleAddress");
        AAASrvAddress = DBUtils.getString(cursor, "AAASrvAddress");
        vipFlag = DBUtils.getStringToInt(cursor, "VipFlag");
    }

    public String getUserID() {
        return userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getOperToken() {
        return operToken;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public long getSvrTime() {
        return svrTime;
    }

    public String getEpgSrvAddress() {
        return epgSrvAddress;
    }

    public String getMsgSrvAddress() {
        return msgSrvAddress;
    }

    public String getUpgradeSrvAddress() {
        return upgradeSrvAddress;
    }

    public String getModuleAddress() {
        return moduleAddress;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    /** 1 for a VIP account, 0 otherwise. */
    public int getVipFlag() {
        return vipFlag;
    }
}
