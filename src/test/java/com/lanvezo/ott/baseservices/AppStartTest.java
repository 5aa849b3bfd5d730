package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.uiutils;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.function.BooleanSupplier;

/** The app's start (module init, logged-in check, after-login steps, log switch) and the dex-wait service. */
public class AppStartTest extends AppTest {

    @Test
    public void appStartRunsTheAfterLoginStepsOnceSignedInAndFollowsTheLogSwitch() {
        Context app = host.app();
        // a force-upgrade flag left from before: the after-login steps clear it
        uiutils.setPreferenceKeyIntValue(app, "insideUpgradeMode", 1);
        assertFalse("not signed in on the first start", AuthenProxy.getInstance().isOssLogined());

        host.launch();
        long end = System.currentTimeMillis() + 30000;
        while (uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", -1) != 0) {
            if (System.currentTimeMillis() > end) fail("the after-login steps did not run");
            host.idle(100);
        }
        assertTrue(AuthenProxy.getInstance().isOssLogined());

        // the log switch receiver registered at start: debug logs only once it is switched on
        ShadowLog.clear();
        host.broadcast(new Intent(AllDynamicReceiverUtil.ACTION_OTT_STARTED));
        assertTrue(ShadowLog.getLogsForTag("AllDynamicReceiverUtil").isEmpty());
        host.broadcast(new Intent("bestv.ott.action.log_switch_toggle").putExtra("DEBUG_LOG_SWITCH", true));
        host.broadcast(new Intent(AllDynamicReceiverUtil.ACTION_OTT_STARTED));
        assertEquals("app status: " + AllDynamicReceiverUtil.ACTION_OTT_STARTED,
                ShadowLog.getLogsForTag("AllDynamicReceiverUtil").get(0).msg);
    }

    @Test
    public void dexDaemonServiceRecordsTheInstalledVersionAndEndsTheWaitScreen() {
        Context app = host.app();
        app.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS).edit().clear().commit();
        host.startService(new Intent(app, DexDaemonService.class));
        // the install runs on the service's own thread; 6 s after it ends, the service ends the process, and with it a
        // wait screen that opened before the install was done
        BooleanSupplier ended = () -> !DexDaemonService.mNeedWait
                && (!(host.front() instanceof LoadDexActivity) || ShadowProcess.wasKilled(Process.myPid()));
        for (int i = 0; i < 100 && !ended.getAsBoolean(); i++) host.idle(200);
        assertTrue("the wait screen ends", ended.getAsBoolean());
        assertEquals(MyApplication.getPackageInfo(app).versionName,
                app.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS).getString("version", ""));
        // the APK lists no digest for a second dex (v2/v3 signing): the next cold start need not wait either
        assertFalse("the next start still waits for the dex", MyApplication.needWait(app));
    }
}
