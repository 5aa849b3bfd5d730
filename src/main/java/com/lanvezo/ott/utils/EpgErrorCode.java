package com.lanvezo.ott.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns a server result code and message into the text of an error dialog.
 */
public enum EpgErrorCode {
    INSTANCE;

    /**
     * The server's message when it sent one; otherwise a text for the well-known HTTP codes, or a
     * general text naming the code.
     */
    public String convertErrorMsg(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            return String.valueOf(code);
        }
        switch (code) {
            case 401:
            case 403:
                return context.getString(R.string.epg_error_denied);
            case 404:
                return context.getString(R.string.epg_error_not_found);
            case 408:
            case 504:
                return context.getString(R.string.epg_error_timeout);
            case 500:
            case 502:
            case 503:
                return context.getString(R.string.epg_error_server);
            default:
                return context.getString(R.string.epg_error_unknown, code);
        }
    }
}
