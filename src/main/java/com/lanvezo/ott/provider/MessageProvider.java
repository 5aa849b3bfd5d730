/*
 * Configures the shared BaseProvider hooks for the sysMsg table. Rows are ordered by PublishTime,
 * and the row cap comes from a module setting. A message is matched by its PublishTime and Title
 * together. No cloud sync methods are overridden here.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.StringUtils;

public class MessageProvider extends BaseProvider {

    @Override
    String getAuthorities() {
        return "com.lanvezo.ott.gw.provider.message";
    }

    @Override
    String getTableName() {
        return "sysMsg";
    }

    @Override
    String getMainPath() {
        return "message";
    }

    @Override
    public String getTAG() {
        return "MessageProvider";
    }

    @Override
    public String getOrderField() {
        return "PublishTime";
    }

    @Override
    public int getMaxCount() {
        // Defaults to 99. Integer.valueOf throws on a null or non-numeric setting, and the catch
        // restores 99.
        int nCount = 99;
        try {
            String strMaxCount =
                    AuthenProxy.getInstance().getLocalModuleService(
                            "TM_MSG_MAX_COUNT");
            nCount = Integer.valueOf(strMaxCount);
        } catch (Exception e) {
            e.printStackTrace();
            nCount = Integer.valueOf("99");
        }

        return nCount;
    }

    @Override
    public String getSelection(ContentValues values) {
        // Two placeholders, filled in this order by getSelectionArgs: PublishTime first, then
        // Title.
        return "PublishTime=? and Title=?";
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        String[] ret = new String[2];
        ret[0] = StringUtils.safeString(values.getAsString("PublishTime"));
        // Both arguments go through safeString, so a message missing either field still yields a
        // two-element array with no nulls.
        ret[1] = StringUtils.safeString(values.getAsString("Title"));

        return ret;
    }


}
