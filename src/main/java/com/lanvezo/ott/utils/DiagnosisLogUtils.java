package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Entry points of the diagnosis tool.
 */
public class DiagnosisLogUtils {
    /** Action of the diagnosis tool's first screen (the FunMenu item uses the same string). */
    public static final String ACTION_DIAGNOSIS = "bestv.ott.action.diagnosis";
    /** The diagnosis tool's log recording service. */
    private static final String LOG_RECORD_SERVICE = "com.lanvezo.ott.diagnosistool.service.LogRecordService";
    /** TYPE_KEY value asking the service to record the logs and then upload them. */
    public static final int TYPE_RECORD_AND_UPLOAD = 1;

    public static void startDiagnosisToolUI(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_DIAGNOSIS);
        intent.setPackage(context.getPackageName());
        uiutils.startActivitySafely(context, intent);
    }

    /**
     * Starts the log recording service in record-and-upload mode for an error; the error's
     * mapping code goes with the upload as extra "ERROR_CODE".
     */
    public static void startRecordAndUploadLogService(Context context, String errorCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), LOG_RECORD_SERVICE);
        intent.putExtra("TYPE_KEY", TYPE_RECORD_AND_UPLOAD);
        intent.putExtra("ERROR_CODE", StringUtils.safeString(errorCode));
        uiutils.startInternalService(context, intent);
    }
}
