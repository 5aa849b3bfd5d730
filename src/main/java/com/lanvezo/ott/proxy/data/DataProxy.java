package com.lanvezo.ott.proxy.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Client of the gw bookmark and favourite providers: play records and favourites are rows there,
 * one per ItemCode.
 */
public class DataProxy {
    private static final String TAG = "DataProxy";
    public static final String BOOKMARK_URI = "content://com.lanvezo.ott.gw.provider.bookmark/bookmark";
    public static final String FAVORITE_URI = "content://com.lanvezo.ott.gw.provider.favorite/favorite";

    private static DataProxy sInstance;

    public static synchronized DataProxy getInstance() {
        if (sInstance == null) {
            sInstance = new DataProxy();
        }
        return sInstance;
    }

    private ContentResolver resolver() {
        Context context = GlobalContext.getInstance().getContext();
        return context == null ? null : context.getContentResolver();
    }

    public boolean insertBookmark(Bookmark bookmark) {
        return insert(BOOKMARK_URI, bookmark == null ? null : bookmark.toContentValues());
    }

    public boolean insertFavorite(Favorite favorite) {
        return insert(FAVORITE_URI, favorite == null ? null : favorite.toContentValues());
    }

    /** The play record of itemCode, or null when there is none. */
    public Bookmark queryBookmark(String itemCode) {
        Cursor cursor = query(BOOKMARK_URI, itemCode);
        try {
            return cursor != null && cursor.moveToFirst() ? Bookmark.fromCursor(cursor) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The favourite of itemCode, or null when it is not a favourite. */
    public Favorite queryFavorite(String itemCode) {
        Cursor cursor = query(FAVORITE_URI, itemCode);
        try {
            return cursor != null && cursor.moveToFirst() ? Favorite.fromCursor(cursor) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public boolean deleteFavorite(String itemCode) {
        ContentResolver resolver = resolver();
        if (resolver == null || itemCode == null) return false;
        try {
            return resolver.delete(Uri.parse(FAVORITE_URI), "ItemCode=?", new String[]{itemCode}) > 0;
        } catch (Exception e) {
            LogUtils.error(TAG, "deleteFavorite " + itemCode + ": " + e);
            return false;
        }
    }

    private boolean insert(String uri, android.content.ContentValues values) {
        ContentResolver resolver = resolver();
        if (resolver == null || values == null) return false;
        try {
            return resolver.insert(Uri.parse(uri), values) != null;
        } catch (Exception e) {
            LogUtils.error(TAG, "insert " + uri + ": " + e);
            return false;
        }
    }

    private Cursor query(String uri, String itemCode) {
        ContentResolver resolver = resolver();
        if (resolver == null || itemCode == null) return null;
        try {
            return resolver.query(Uri.parse(uri), null, "ItemCode=?", new String[]{itemCode}, null);
        } catch (Exception e) {
            LogUtils.error(TAG, "query " + uri + ": " + e);
            return null;
        }
    }
}
