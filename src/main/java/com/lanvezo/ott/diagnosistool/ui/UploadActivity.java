package com.lanvezo.ott.diagnosistool.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the last recorded diagnosis log (LogRecordService) to the log server of the settings
 * (diagnosis_log_upload_url) as a multipart form: the device's sn, mac and firmware, the record's
 * type and error code, and the file. Shows the outcome.
 */
public class UploadActivity extends BesTVBaseActivity {
    private static final String TAG = "UploadActivity";

    private TextView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnosis_upload);
        mStateView = (TextView) findViewById(R.id.upload_state);

        final File log = LogRecordService.lastRecord(this);
        if (log == null || !log.isFile()) {
            mStateView.setText(R.string.diagnosis_upload_no_log);
            return;
        }
        SharedPreferences prefs = getSharedPreferences(LogRecordService.PREFS, Context.MODE_PRIVATE);
        final int type = prefs.getInt(LogRecordService.KEY_TYPE, 0);
        final String errorCode = prefs.getString(LogRecordService.KEY_ERROR_CODE, "");
        final String url = getString(R.string.diagnosis_log_upload_url);
        mStateView.setText(R.string.diagnosis_upload_doing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(url, log, type, errorCode);
            }
        }, "diagnosis-upload").start();
    }

    private void upload(String url, File log, int type, String errorCode) {
        String outcome;
        boolean ok;
        try {
            SysConfig cfg = ConfigProxy.getInstance().getSysConfig();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("sn", StringUtils.safeString(cfg.getSn()))
                    .addFormDataPart("mac", StringUtils.safeString(cfg.getMac()))
                    .addFormDataPart("firmware", StringUtils.safeString(cfg.getFirmwareVersion()))
                    .addFormDataPart("type", String.valueOf(type))
                    .addFormDataPart("errorCode", StringUtils.safeString(errorCode))
                    .addFormDataPart("file", log.getName(), RequestBody.create(MediaType.parse("text/plain"), log))
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                ok = response.isSuccessful();
                outcome = ok ? log.getName() : "HTTP " + response.code();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "upload " + log + " to " + url + " failed: " + e);
            ok = false;
            outcome = e.toString();
        }
        LogUtils.debug(TAG, "upload " + log + ": " + (ok ? "done" : outcome));
        final String text = getString(ok ? R.string.diagnosis_upload_success : R.string.diagnosis_upload_fail, outcome);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateView.setText(text);
            }
        });
    }
}
