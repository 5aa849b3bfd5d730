/*
 * Runs the MultiDex install on an IntentService worker thread while a loading screen is shown.
 * Each start sets the static flag mNeedWait and opens LoadDexActivity, which reads that flag.
 * onHandleIntent installs, records the result through MyApplication.installFinish and clears the
 * flag. After the service is destroyed, the process is killed six seconds later unless the last
 * start intent carried "xiri"=true.
 */
package com.lanvezo.ott.baseservices;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.lanvezo.ott.utils.LogUtils;

public class DexDaemonService extends IntentService {

    /**
     * Shared with LoadDexActivity: it is true from onStartCommand until onHandleIntent's finally
     * block, and LoadDexActivity closes once it reads false.
     */
    protected static boolean mNeedWait = false;
    private Handler mHandler = new Handler();
    boolean isFromXiri = false;
    public DexDaemonService() {
        super("loaddex");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showLog("[DexDaemonService]", "onStartCommand.");
        // Overwritten on each start, so the last start intent decides what onDestroy does.
        isFromXiri = intent.getBooleanExtra("xiri",false);
        if (!mNeedWait){
            LogUtils.showLog("[DexDaemonService]", "onStartCommand dex ready yet.");
        }
        mNeedWait = true;
        Intent intent1 = new Intent();
        intent1.setClass(this,LoadDexActivity.class);
        // NEW_TASK is needed because the activity is started from a service rather than an
        // activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LogUtils.showLog("[DexDaemonService]", "start LoadDexActivity");
            startActivity(intent1);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The super call queues the intent for onHandleIntent. Returning START_NOT_STICKY means
        // the system does not recreate the service after killing it.
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.showLog("[DexDaemonService]", "onDestroy");
        if (!isFromXiri) {
            // 延迟结束当前进程
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            }, 6000);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            MultiDex.install(getApplication());
            LogUtils.showLog("[DexDaemonService]", "MultiDex install finish");
        } catch (Exception e) {
            LogUtils.error("[DexDaemonService]", e.getLocalizedMessage());
        } finally {
            ((MyApplication) getApplication()).installFinish(getApplication());
            mNeedWait = false;
            LogUtils.showLog("[DexDaemonService]", "mNeedWait = "+mNeedWait);
        }
    }
}
