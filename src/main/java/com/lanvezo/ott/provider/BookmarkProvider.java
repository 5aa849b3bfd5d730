/*
 * Configures the shared BaseProvider hooks for the userBookMark table and mirrors local changes to
 * the cloud through CloudProxy. A row is matched by ItemCode alone, rows are ordered by
 * CreateTime, and the row cap comes from a module setting. beforeInsert stamps a missing
 * CreateTime, and needUpdate decides whether an incoming row replaces the stored one. The online
 * methods push an insert, a single delete or a full clear to the cloud.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookmarkProvider extends BaseProvider {

    @Override
    String getAuthorities() {
        return "com.lanvezo.ott.gw.provider.bookmark";
    }

    @Override
    String getTableName() {
        return "userBookMark";
    }

    @Override
    String getMainPath() {
        return "bookmark";
    }

    @Override
    public String getTAG() {
        return "BookmarkProvoider";
    }

    @Override
    public String getOrderField() {
        return "CreateTime";
    }

    @Override
    public int getMaxCount() {
        // Defaults to 50. Integer.valueOf throws on a null or non-numeric setting, so the catch
        // resets to 50. For example, "30" gives 30 and "abc" gives 50.
        int nCount = 50;
        try {
            String strMaxCount =
                    AuthenProxy.getInstance().getLocalModuleService(
                            "TM_USER_BOOKMARK_COUNT");
            nCount = Integer.valueOf(strMaxCount);
        } catch (Exception e) {
            e.printStackTrace();
            nCount = Integer.valueOf("50");
        }

        return nCount;
    }

    @Override
    public String getSelection(ContentValues values) {
        // One placeholder, so getSelectionArgs must return exactly one argument, in the same
        // order.
        return "ItemCode=?";
    }

    @Override
    public String[] getSelectionArgs(ContentValues values) {
        String[] ret = new String[1];
        // safeString keeps a missing ItemCode from putting null into the argument array.
        ret[0] = StringUtils.safeString(values.getAsString("ItemCode"));

        return ret;
    }

    @Override
    public ContentValues beforeInsert(ContentValues values) {
        // safeString turns a missing CreateTime into a value that isNull reports as empty, so the
        // null case and the empty case take the same branch.
        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if(StringUtils.isNull(createTime)) {
            // The 14-digit yyyyMMddHHmmss form sorts the same as text and as a number, which lets
            // needUpdate compare times with Long.parseLong.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            values.put("CreateTime", sdf.format(new Date()));
            LogUtils.debug(getTAG(), "new createTime : " + values.getAsString("CreateTime"));
        }
        return values;
    }

    @Override
    public boolean needUpdate(ContentValues values, Cursor cursor) {

        // Starts true, so a null or empty cursor, or any exception below, still lets the incoming
        // row replace the stored one.
        boolean update = true;

        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if (StringUtils.isNull(createTime)) {
            // Without a timestamp there is nothing to compare, so the stored row is kept.
            update = false;
        } else {
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    long localTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
                    long cloudTime = Long.parseLong(createTime);

                    LogUtils.debug(getTAG(), "localTime: " + localTime + ", cloudTime: " + cloudTime);

                    // The incoming row wins only when it is strictly newer. For example, local 100
                    // and incoming 100 keep the local row, while incoming 101 replaces it.
                    if (localTime >= cloudTime) {
                        update = false;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return update;
    }

    @Override
    public void onlineInsert(ContentValues values) {
        LogUtils.showLog("BookmarkProvoider", "onlineInsert");

        Bookmark b = new Bookmark();
        b.setCategoryCode(StringUtils.safeString(values.getAsString("CategoryCode")));
        b.setItemCode(StringUtils.safeString(values.getAsString("ItemCode")));
        b.setUri(StringUtils.safeString(values.getAsString("Uri")));
        b.setItemTitle(StringUtils.safeString(values.getAsString("ItemTitle")));
        b.setCreateTime(StringUtils.safeString(values.getAsString("CreateTime")));
        Integer episodeIndex = values.getAsInteger("EpisodeIndex");
        Integer playTime = values.getAsInteger("PlayTime");
        // getAsInteger returns null when a key is absent, so 0 is used instead of unboxing null
        // into the setters.
        b.setEpisodeIndex(episodeIndex == null ? 0 : episodeIndex);
        b.setPlayTime(playTime == null ? 0 : playTime);

        CloudProxy.INSTANCE.addBookmark(b);

    }

    @Override
    public void onlineDelete(final String[] selectionArgs) {
        // Uses only the first argument, which getSelectionArgs fills with ItemCode. BaseProvider
        // calls this only with a non-empty array.
        final String itemCode = selectionArgs[0];
        CloudProxy.INSTANCE.deleteBookmark(itemCode);
    }

    @Override
    public void onlineClear() {
        // The no-argument overload is used for clearing, as opposed to deleting by ItemCode.
        CloudProxy.INSTANCE.deleteBookmark();
    }

}
