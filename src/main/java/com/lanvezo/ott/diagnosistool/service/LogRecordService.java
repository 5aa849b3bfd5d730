package com.lanvezo.ott.diagnosistool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvezo.ott.inside.devtool.utils.LogCapture;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the system log for the diagnosis tool into files/diagnosis/ and notes the file for the
 * upload (UploadActivity). Extra "TYPE_KEY": 0 records until the upload broadcast stops the
 * service (LogEndBroadcastReceiver); 1 (an error, DiagnosisLogUtils) writes what the log holds now
 * and then sends the upload broadcast itself. Extra "ERROR_CODE" goes with the upload.
 */
public class LogRecordService extends Service {
    private static final String TAG = "LogRecordService";

    public static final String ACTION_UPLOAD = "com.lanvezo.ott.diagosistool.receiver.upload";
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_RECORD_AND_UPLOAD = 1;

    /** Preferences naming the last record: its file, type and error code. */
    public static final String PREFS = "diagnosis_log_record";
    public static final String KEY_PATH = "path";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ERROR_CODE = "error_code";

    private static final String[] COMMAND_RECORD = {"logcat", "-v", "time"};
    private static final String[] COMMAND_DUMP = {"logcat", "-d", "-v", "time"};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LogCapture mCapture;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int type = intent == null ? TYPE_RECORD : intent.getIntExtra("TYPE_KEY", TYPE_RECORD);
        String errorCode = intent == null ? null : intent.getStringExtra("ERROR_CODE");
        if (mCapture != null) {
            mCapture.stop();
        }
        File dir = new File(getFilesDir(), "diagnosis");
        String name = "log-" + type + "-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".log";
        String path = new File(dir, name).getAbsolutePath();
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_PATH, path)
                .putInt(KEY_TYPE, type)
                .putString(KEY_ERROR_CODE, errorCode == null ? "" : errorCode)
                .commit();
        LogUtils.debug(TAG, "record type " + type + " into " + path);

        mCapture = new LogCapture(type == TYPE_RECORD_AND_UPLOAD ? COMMAND_DUMP : COMMAND_RECORD, path,
                new LogCapture.Listener() {
                    @Override
                    public void onCaptureEnd(final LogCapture capture, final Throwable error) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordEnd(capture, type, error);
                            }
                        });
                    }
                });
        mCapture.start();
        return START_NOT_STICKY;
    }

    private void onRecordEnd(LogCapture capture, int type, Throwable error) {
        if (capture != mCapture) {
            return;
        }
        mCapture = null;
        if (error == null && type == TYPE_RECORD_AND_UPLOAD) {
            uiutils.sendInternalBroadcast(this, new Intent(ACTION_UPLOAD));
        } else {
            stopSelf();
        }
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

    /** The file of the last record, or null when there is none. */
    public static File lastRecord(Context context) {
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
        return path == null ? null : new File(path);
    }
}
