/*
 * Runs plugin upgrade checks in a background UpgradeThread while the service is started.
 * startFetchUpgrade applies a process-wide throttle through a static timestamp before starting the
 * service; onStartCommand launches at most one thread; and onUpgradeEnd clears it and stops the
 * service on the main thread.
 */
package com.lanvezo.ott.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.upgrade.UpgradeThread;
import com.lanvezo.ott.utils.LogUtils;

public class PluginService extends Service implements UpgradeThread.Callback {

    private static final String TAG = PluginService.class.getSimpleName();
    // minimum interval between syncs, in milliseconds
    private static final long SYNC_DELTA = 250000L;
    /**
     * Shared by every caller in the process; it starts at zero, so any call made less than 250 s
     * after boot is skipped.
     */
    private static long sLastSyncTime;
    private UpgradeThread mThread;
    private Handler mMainHandler;

    public static void startFetchUpgrade(Context context) {
        long now = SystemClock.elapsedRealtime();

        LogUtils.debug(TAG, "[startFetchUpgrade] now=" + now + ", sLastSyncTime=" + sLastSyncTime);
        // elapsedRealtime counts time since boot, including sleep, so wall-clock changes do not
        // affect the interval. Example: a call 100 s after a sync is ignored.
        if (now - sLastSyncTime >= SYNC_DELTA) {
            sLastSyncTime = now;
            Intent intent = new Intent(context, PluginService.class);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread that runs onCreate, so posted work runs there too.
        mMainHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showLog(TAG, "[onStartCommand] intent=" + intent);
        if (!PluginManage.getInstance().isEnable()) {
            LogUtils.error(TAG, "[onStartCommand] plugin is disable, ignored");
            // When plugins are disabled, the service stops only if no upgrade thread is running,
            // so a running upgrade still finishes.
            if (mThread == null) {
                stopSelf(startId);
            }
            return 0;
        }

        startUpgradeThread();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpgradeThread() {
        // Later starts while a thread is running are ignored, so only one upgrade runs at a time.
        if (mThread == null) {
            mThread = new UpgradeThread(this);
            mThread.setCallback(this);
            mThread.start();
        }
    }


    @Override
    public void onUpgradeEnd() {
        // Posts to the main handler so mThread is cleared on the same thread that reads it in
        // onStartCommand.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mThread.interrupt();
                mThread = null;
                stopSelf();
            }
        });
    }
}
