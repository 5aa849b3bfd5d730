package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvezo.ott.inside.devtool.utils.LogCapture;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Saves the system log (logcat) into extra "save_path" until the service is stopped (LogcatFragment's
 * stop button). A new start ends the running capture and begins one into the new file. When the
 * command ends or cannot run, the service stops itself.
 */
public class LogcatService extends Service {
    private static final String TAG = "LogcatService";
    static final String[] COMMAND = {"logcat", "-v", "time"};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LogCapture mCapture;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String path = intent == null ? null : intent.getStringExtra("save_path");
        LogUtils.debug(TAG, "start, save_path=" + path);
        if (path == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (mCapture != null) {
            mCapture.stop();
        }
        mCapture = new LogCapture(command(), path, new LogCapture.Listener() {
            @Override
            public void onCaptureEnd(final LogCapture capture, Throwable error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (capture == mCapture) {
                            mCapture = null;
                            stopSelf(startId);
                        }
                    }
                });
            }
        });
        mCapture.start();
        return START_NOT_STICKY;
    }

    /** The command whose output is saved. */
    protected String[] command() {
        return COMMAND;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "stop");
        if (mCapture != null) {
            mCapture.stop();
            mCapture = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
