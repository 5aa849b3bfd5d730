/*
 * Shows a loading layout while DexDaemonService.mNeedWait is true and closes at the first
 * lifecycle callback that finds it false. The check is repeated in onCreate, onStart, onRestart
 * and onStop because the activity only reads the flag and is never told when it changes.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvezo.ott.utils.LogUtils;

public class LoadDexActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onCreate");
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self1");
            finish();
        } else {
            // The layout is set only while waiting, so an activity opened after the install ends
            // finishes without one.
            setContentView(R.layout.layout_load);
        }
    }

    @Override
    public void onBackPressed() {
        // 加载期间屏蔽返回键
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onRestart");
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self2");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onStart");
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self3");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This covers the screen leaving the foreground while waiting and the flag clearing
        // meanwhile.
        if (!DexDaemonService.mNeedWait){
            LogUtils.debug("LoadDexActivity", "finish self2");
            finish();
        }
    }
}
