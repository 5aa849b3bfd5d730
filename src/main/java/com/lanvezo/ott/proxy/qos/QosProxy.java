package com.lanvezo.ott.proxy.qos;

import android.content.Context;

import java.io.File;

/**
 * The QoS module: holds the context and the directory the QoS records are written to.
 */
public class QosProxy {
    private static final QosProxy INSTANCE = new QosProxy();
    private Context mContext;

    private QosProxy() {
    }

    public static QosProxy getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** &lt;files&gt;/qos, or null before init. */
    File getLogDir() {
        return mContext == null ? null : new File(mContext.getFilesDir(), "qos");
    }
}
