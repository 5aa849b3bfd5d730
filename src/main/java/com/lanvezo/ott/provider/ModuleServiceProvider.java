package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;

/**
 * Module services by code (content://com.lanvezo.ott.gw.provider.module/moduleservice): the
 * projection carries the service code and the local-cache flag ("0" or "1"); the answer is one row
 * whose column "Result" is the value of that config key (null when unknown). With no module
 * server, both flags answer from the local config.
 */
public class ModuleServiceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lanvezo.ott.gw.provider.module";

    @Override
    public boolean onCreate() {
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"moduleservice".equals(uri.getLastPathSegment()) || projection == null || projection.length == 0) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"Result"});
        cursor.addRow(new Object[]{ConfigCursor.getValue(projection[0])});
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
