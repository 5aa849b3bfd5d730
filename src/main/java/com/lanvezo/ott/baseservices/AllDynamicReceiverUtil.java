package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcast receivers the app registers at start:
 * - app status: on "bestv.ott.action.logined" (sent by OttContext when the user signs in) the
 *   after-login steps run once; "bestv.ott.action.OTT_STARTED" runs AppInit.doAfterOttStarted;
 * - data clear: "bestv.ott.action.data_clear" empties the image cache and the cache directory.
 */
public enum AllDynamicReceiverUtil {
    INSTANCE;

    public static final String ACTION_LOGINED = "bestv.ott.action.logined";
    public static final String ACTION_OTT_STARTED = "bestv.ott.action.OTT_STARTED";
    public static final String ACTION_DATA_CLEAR = "bestv.ott.action.data_clear";

    private static final String TAG = "AllDynamicReceiverUtil";

    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();
    private Context mRegisteredOn;
    private boolean mLoginStepsDone = false;

    public synchronized void registerAppStatusReceiver(Application application) {
        mLoginStepsDone = false;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.debug(TAG, "app status: " + action);
                if (ACTION_LOGINED.equals(action)) {
                    boolean run;
                    synchronized (AllDynamicReceiverUtil.this) {
                        run = !mLoginStepsDone;
                        mLoginStepsDone = true;
                    }
                    if (run) {
                        AppInit.doAfterLogined(context.getApplicationContext());
                    }
                } else if (ACTION_OTT_STARTED.equals(action)) {
                    AppInit.doAfterOttStarted(context.getApplicationContext());
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LOGINED);
        filter.addAction(ACTION_OTT_STARTED);
        register(application, receiver, filter);
    }

    public synchronized void registerDataClearBroadcastReceiver(Application application) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (!ACTION_DATA_CLEAR.equals(intent.getAction())) {
                    return;
                }
                LogUtils.showLog(TAG, "clearing cached data");
                Glide.get(context).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        FileUtils.deleteDir(context.getCacheDir().getAbsolutePath(), false);
                    }
                }, "DataClear").start();
            }
        };
        register(application, receiver, new IntentFilter(ACTION_DATA_CLEAR));
    }

    private void register(Application application, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            application.registerReceiver(receiver, filter);
            mReceivers.add(receiver);
            mRegisteredOn = application;
        } catch (Throwable e) {
            LogUtils.error(TAG, "register failed: " + e);
        }
    }

    public synchronized void unregisterAllReceiver(Context context) {
        Context target = mRegisteredOn != null ? mRegisteredOn : context;
        for (BroadcastReceiver receiver : mReceivers) {
            try {
                target.unregisterReceiver(receiver);
            } catch (Throwable e) {
                LogUtils.warn(TAG, "unregister failed: " + e);
            }
        }
        mReceivers.clear();
    }
}
