package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

/**
 * The one-row answer of the auth provider: column "Result" holds the reply (BesTVResult JSON).
 */
public class AuthCursor extends AbstractCursor {
    private static final String[] COLUMNS = {"Result"};
    private String mResult;

    public void setResult(String result) {
        mResult = result;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String getString(int column) {
        return mResult;
    }

    @Override
    public short getShort(int column) {
        return Short.parseShort(mResult);
    }

    @Override
    public int getInt(int column) {
        return Integer.parseInt(mResult);
    }

    @Override
    public long getLong(int column) {
        return Long.parseLong(mResult);
    }

    @Override
    public float getFloat(int column) {
        return Float.parseFloat(mResult);
    }

    @Override
    public double getDouble(int column) {
        return Double.parseDouble(mResult);
    }

    @Override
    public boolean isNull(int column) {
        return mResult == null;
    }
}
