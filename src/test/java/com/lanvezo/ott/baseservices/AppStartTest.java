package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.uiutils;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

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
        host.idle(500);
        assertEquals(MyApplication.getPackageInfo(app).versionName,
                app.getSharedPreferences("version_info", Context.MODE_MULTI_PROCESS).getString("version", ""));
        assertFalse(DexDaemonService.mNeedWait);
        assertFalse(host.front() instanceof LoadDexActivity);
        // the APK lists no digest for a second dex (v2/v3 signing): the next cold start need not wait either
        assertFalse("the next start still waits for the dex", MyApplication.needWait(app));
    }
}
