/*
 * Ends a diagnostic log recording: on the upload broadcast it stops the log recording service and
 * then opens the upload screen.
 */
package com.lanvezo.ott.diagnosistool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.diagnosistool.ui.UploadActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class LogEndBroadcastReceiver extends BroadcastReceiver {
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("LogEndBroadcastReceiver recevied action: " + intent.getAction());
        ctx = context;
        // Any other action is ignored; contentEquals is called on the literal, so the action
        // itself must not be null.
        if( "com.lanvezo.ott.diagosistool.receiver.upload".contentEquals( intent.getAction() )) {
            stopLogService();
            startUploadActivity();
        }
    }

    private void startUploadActivity() {
        LogUtils.debug("startResultActivity...");
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setClass(ctx, UploadActivity.class);
        // A receiver's context is not an activity, so the new-task flag is needed to start an
        // activity from here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uiutils.startActivitySafely(ctx, intent);
    }

    public void stopLogService(){
        Intent intent = new Intent(ctx, LogRecordService.class);
        ctx.stopService(intent);
    }
}
