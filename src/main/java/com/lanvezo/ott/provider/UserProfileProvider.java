package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;

import java.util.Map;

/**
 * The signed-in user (content://com.lanvezo.ott.gw.provider.user/userprofile): one row of the
 * open/login flags ("true"/"false") and the profile DoAuthen stored in DataCache. Read-only; it
 * notifies its URI when DoAuthen changes the data.
 */
public class UserProfileProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lanvezo.ott.gw.provider.user";
    public static final String USER_PROFILE_URI = "content://" + AUTHORITY + "/userprofile";
    private static final String[] COLUMNS = {
            "IsOperOpened", "IsOperLogined", "IsOpened", "IsLogined", "IsFirstRun",
            "UserID", "UserToken", "OperUserID", "OperToken", "UserGroup", "SvrTime", "VipFlag",
            "EpgSrvAddress", "MsgSrvAddress", "UpgradeSrvAddress", "ModuleAddress", "AAASrvAddress"};
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "userprofile", 0);
    }

    @Override
    public boolean onCreate() {
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URI_MATCHER.match(uri) != 0) {
            return null;
        }
        Map<String, String> data = DataCache.getInstance().snapshot();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] row = new Object[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            String value = data.get(COLUMNS[i]);
            row[i] = value == null && COLUMNS[i].startsWith("Is") ? "false" : value;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
