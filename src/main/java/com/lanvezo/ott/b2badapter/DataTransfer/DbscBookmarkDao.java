/*
 * Singleton reader that queries a content provider for bookmark rows using a fixed column
 * projection and maps each row to a Bookmark. queryAllByUri moves through the cursor while convert
 * handles one row at a time, using the base class column helpers.
 */
package com.lanvezo.ott.b2badapter.DataTransfer;

import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.proxy.data.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class DbscBookmarkDao extends DbscBaseDao{

    private static DbscBookmarkDao mInstance = null;
    /**
     * Projection passed to the query. convert reads each of these columns by the same name, so the
     * two lists must stay in step.
     */
    final String[] FIELDS = {"Id", "CategoryCode", "CategoryTitle", "ItemCode", "ItemTitle",
                "Type", "EpisodeIndex", "Length", "SmallIcon", "BigIcon", "Uri", "PlayTime",
                "CreateTime", "BizType"};
        
    private DbscBookmarkDao(){
        
    }
    
    public static DbscBookmarkDao getInstance(){
        if (mInstance == null) {
            mInstance = new DbscBookmarkDao();
        }
        return mInstance;
    }
    
    /**
     * Fills one Bookmark from the cursor's current row, so moveToNext must already have positioned
     * the cursor.
     */
    private Bookmark convert(Cursor cursor) {
        Bookmark item = new Bookmark();
        item.setId(getInt(cursor, "Id"));
        item.setCategoryCode(getString(cursor, "CategoryCode"));
        item.setCategoryTitle(getString(cursor, "CategoryTitle"));
        item.setItemCode(getString(cursor, "ItemCode"));
        item.setItemTitle(getString(cursor, "ItemTitle"));
        item.setType(getInt(cursor, "Type"));
        item.setEpisodeIndex(getInt(cursor, "EpisodeIndex"));
        item.setLength(getInt(cursor, "Length"));
        item.setSmallIcon(getString(cursor, "SmallIcon"));
        item.setBigIcon(getString(cursor, "BigIcon"));
        item.setUri(getString(cursor, "Uri"));
        item.setPlayTime(getInt(cursor, "PlayTime"));
        item.setCreateTime(getString(cursor, "CreateTime"));
        item.setBizType(getInt(cursor, "BizType"));
        return item;
    }
    
    public List<Bookmark> queryAllByUri(Uri uri) {
        Cursor cv = null;
        List<Bookmark> list = null;
        try {
            // No selection, arguments or sort order is passed, so every row the provider exposes
            // is read, in the provider's order.
            cv = getContext().getContentResolver().query(uri, FIELDS,  null, null, null);
            // A null cursor yields null, which differs from the empty list returned when the
            // provider has no rows.
            if(cv == null)
                return null;
            list = new ArrayList<Bookmark>();
            while(cv.moveToNext()){
                list.add(convert(cv));
            }
            return list;
        } catch(Throwable e) {
            e.printStackTrace();
            // keeps whatever was read before the failure
            return list;
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception path.
            if (cv != null) {
                cv.close();
            }
        }
    }
}
