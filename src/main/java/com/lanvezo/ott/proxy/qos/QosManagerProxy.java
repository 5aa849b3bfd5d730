package com.lanvezo.ott.proxy.qos;

import android.content.Context;

import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.QosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes QoS records, one line each, to &lt;files&gt;/qos/qos.log (started afresh when it passes
 * 512 KiB) and to the debug log.
 */
public class QosManagerProxy implements IQosManagerProxy {
    private static final String TAG = "QosManagerProxy";
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private static final QosManagerProxy INSTANCE = new QosManagerProxy();

    private QosManagerProxy() {
    }

    public static IQosManagerProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void send(QosLog log) {
        if (log == null) {
            return;
        }
        write(log.toLogString());
    }

    @Override
    public void sendPageVisitedPathStr(String enterTime, String pageName) {
        write("PagePath|" + System.currentTimeMillis() + "|EnterTime=" + enterTime + "|PageName=" + pageName);
    }

    private synchronized void write(String line) {
        LogUtils.debug(TAG, line);
        File dir = QosProxy.getInstance().getLogDir();
        if (dir == null) {
            Context context = GlobalContext.getInstance().getContext();
            if (context == null) {
                return;
            }
            dir = new File(context.getFilesDir(), "qos");
        }
        OutputStream out = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, "qos.log");
            boolean append = file.length() < MAX_FILE_SIZE;
            out = new FileOutputStream(file, append);
            out.write((line + "\n").getBytes(Charset.forName("UTF-8")));
        } catch (Throwable e) {
            LogUtils.error(TAG, "write failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
