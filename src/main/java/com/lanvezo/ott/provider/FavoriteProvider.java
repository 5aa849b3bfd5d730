/*
 * Configures the shared BaseProvider hooks for the userFavorite table and mirrors changes to the
 * cloud through CloudProxy. Rows are matched by ItemCode and ordered by Id, and the row cap comes
 * from a module setting. beforeInsert stamps a missing CreateTime, and needUpdate keeps the stored
 * row unless the incoming CreateTime is strictly newer. The online methods send an insert, a
 * single delete or a full clear to the cloud.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteProvider extends BaseProvider {

    @Override
    String getAuthorities() {
        return "com.lanvezo.ott.gw.provider.favorite";
    }

    @Override
    String getTableName() {
        return "userFavorite";
    }

    @Override
    String getMainPath() {
        return "favorite";
    }

    @Override
    public String getTAG() {
        return "FavoriteProvoider";
    }

    @Override
    public String getOrderField() {
        // Orders rows by Id rather than by CreateTime, unlike the bookmark table.
        return "Id";
    }

    @Override
    public int getMaxCount() {
        // Falls back to 50 when the setting is null or not a number, because Integer.valueOf
        // throws and the catch restores the default.
        int nCount = 50;
        try {
            String strMaxCount =
                    AuthenProxy.getInstance().getLocalModuleService(
                            "TM_USER_FAVORITE_COUNT");
            nCount = Integer.valueOf(strMaxCount);
        } catch (Exception e) {
            e.printStackTrace();
            nCount = Integer.valueOf("50");
        }

        return nCount;
    }

    @Override
    public String getSelection(ContentValues values) {
        return "ItemCode=?";
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        String[] ret = new String[1];
        // safeString keeps the single ItemCode argument non-null, matching the one placeholder in
        // getSelection.
        ret[0] = StringUtils.safeString(values.getAsString("ItemCode"));

        return ret;
    }

    @Override
    public ContentValues beforeInsert(ContentValues values) {
        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if(StringUtils.isNull(createTime)) {
            // Produces a 14-digit number string, so needUpdate can compare it numerically with
            // Long.parseLong.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            values.put("CreateTime", sdf.format(new Date()));
            LogUtils.debug(getTAG(), "new createTime : " + values.getAsString("CreateTime"));
        }
        return values;
    }

    @Override
    public boolean needUpdate(ContentValues values, Cursor cursor) {

        boolean update = true;

        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        // Without an incoming CreateTime the stored row is kept.
        if (StringUtils.isNull(createTime)) {
            update = false;
        } else {
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    long localTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
                    long cloudTime = Long.parseLong(createTime);

                    LogUtils.debug(getTAG(), "localTime: " + localTime + ", cloudTime: " + cloudTime);

                    // Equal times keep the local row. For example, local 200 and incoming 200 give
                    // false, while incoming 201 gives true.
                    if (localTime >= cloudTime) {
                        update = false;
                    }
                }
            } catch(Exception e) {
                // A parse or cursor failure is only printed, so update stays true and the incoming
                // row is applied.
                e.printStackTrace();
            }
        }

        return update;
    }

    @Override
    public void onlineInsert(ContentValues values) {
        LogUtils.showLog("FavoriteProvoider", "onlineInsert");

        Favorite f = new Favorite();

        // Missing fields become values from safeString rather than null. Unlike bookmarks, no
        // episode or play-time data is sent.
        f.setCategoryCode(StringUtils.safeString(values.getAsString("CategoryCode")));
        f.setItemCode(StringUtils.safeString(values.getAsString("ItemCode")));
        f.setUri(StringUtils.safeString(values.getAsString("Uri")));
        f.setItemTitle(StringUtils.safeString(values.getAsString("ItemTitle")));
        f.setCreateTime(StringUtils.safeString(values.getAsString("CreateTime")));

        CloudProxy.INSTANCE.addFavorite(f);

    }

    @Override
    public void onlineDelete(final String[] selectionArgs) {
        // Reads only the ItemCode slot built by getSelectionArgs. BaseProvider calls this only
        // with a non-empty array.
        final String itemCode = selectionArgs[0];
        CloudProxy.INSTANCE.deleteFavorite(itemCode);
    }

    @Override
    public void onlineClear() {
        CloudProxy.INSTANCE.deleteFavorite();
    }
}
