/*
 * On each alarm broadcast, replaces the received intent with one from
 * MultiScreenService.createIntent, marks it with extra_alarm set to true, and starts that service.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        LogUtils.error("AlarmReceiver", "AlarmReceiver onReceive");
        paramIntent = MultiScreenService.createIntent(paramContext);
        paramIntent.putExtra("extra_alarm", true);
        paramContext.startService(paramIntent);
    }
}
