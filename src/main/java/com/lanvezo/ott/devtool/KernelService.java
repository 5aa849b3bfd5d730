package com.lanvezo.ott.devtool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvezo.ott.inside.devtool.utils.LogCapture;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Saves the kernel log (dmesg) into extra "save_path" and stops itself when the dump is written
 * (LogcatFragment's kernel button).
 */
public class KernelService extends Service {
    private static final String TAG = "KernelService";
    static final String[] COMMAND = {"dmesg"};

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
        mCapture = new LogCapture(COMMAND, path, new LogCapture.Listener() {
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

    @Override
    public void onDestroy() {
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
