package com.lanvezo.ott.b2badapter.DataTransfer;

import android.content.Context;
import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;

/**
 * Base of the old-build readers: the context whose resolver they query, and column readers that
 * give null / 0 for a missing column or value.
 */
public class DbscBaseDao {
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected int getInt(Cursor cursor, String column) {
        return DBUtils.getStringToInt(cursor, column);
    }

    protected String getString(Cursor cursor, String column) {
        return DBUtils.getString(cursor, column);
    }
}
