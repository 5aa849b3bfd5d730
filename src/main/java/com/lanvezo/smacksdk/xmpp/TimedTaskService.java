/*
 * Foreground started service that sends an explicit broadcast to AlarmReceiver on a timer, using a
 * Handler instead of AlarmManager. Each tick is one delayed message with what 1. scheduleNextTick
 * queues it only when none is pending and a network is enabled. Handling a tick sends the
 * broadcast but queues no further tick, so the next one is queued only by a later onStartCommand
 * or scheduleNextTick call. A "mode" extra of "start" or "stop" toggles the enabled flag, which
 * decides whether ticks broadcast and whether new ones are scheduled.
 */
package com.lanvezo.smacksdk.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.NetWorkUtil;

public class TimedTaskService extends Service {

    /**
     * Created with timerCallback on the looper of the thread that builds it, the main thread when
     * built in onCreate.
     */
    private Handler handler;
    /**
     * Kept only in memory: a recreated service starts enabled again.
     */
    private boolean enabled = true;

    /**
     * Returning false lets Handler's own handleMessage run afterwards, which does nothing here.
     * When disabled, any other queued tick is removed as well.
     */
    private Handler.Callback timerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                LogUtils.error("SmackTimedService", "in timer task." + enabled);
                if (!enabled) {
                    handler.removeMessages(1);
                } else {
                    sendAlarmBroadcast();
                }
            }

            return false;
        }
    };

    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            LogUtils.error("SmackTimedService", "in timer task." + enabled);
            if (!enabled) {
                handler.removeCallbacks(this);
            } else {
                sendAlarmBroadcast();
            }
        }
    };

    /**
     * Explicit component and no action; any exception is printed and swallowed.
     */
    private void sendAlarmBroadcast() {
        try {
            Intent intent = new Intent(this, AlarmReceiver.class);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing or unknown mode leaves enabled unchanged. After "stop", a tick already queued
        // still fires but only clears the queue, and no new one is added.
        if (intent != null && "stop".equals(intent.getStringExtra("mode"))) {
            LogUtils.error("SmackTimedService", "onStartCommand stop.");
            enabled = false;
        } else if (intent != null && "start".equals(intent.getStringExtra("mode"))) {
            LogUtils.error("SmackTimedService", "onStartCommand start.");
            enabled = true;
        } else if (intent == null) {
            LogUtils.error("SmackTimedService", "onStartCommand intent null.");
        }

        if (enabled) {
            scheduleNextTick();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // The first tick is queued here, so the onStartCommand that follows finds one pending and
        // does not add a second.
        startForegroundNotice();
        handler = new Handler(timerCallback);
        scheduleNextTick();
    }

    private void startForegroundNotice() {
        try {
            Notification notification = new Notification();
            // These flags make the notification ongoing and not clearable by the user; any
            // Throwable from startForeground is printed and swallowed so onCreate carries on.
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;

            startForeground(0, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void scheduleNextTick() {
        if (handler == null) {
            handler = new Handler(timerCallback);
        }

        // Long.MAX_VALUE from getIntervalMs means no network, and then nothing is queued. The
        // hasMessages check keeps at most one tick pending.
        if (!handler.hasMessages(1) && getIntervalMs() != Long.MAX_VALUE) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, getIntervalMs());
        }

    }

    /**
     * Long.MAX_VALUE with no network, 200 000 ms on Wi-Fi or Ethernet and 285 000 ms otherwise.
     */
    private long getIntervalMs() {
        long intervalTime;
        if (!NetWorkUtil.isNetWorkEnable(this)) {
            intervalTime = Long.MAX_VALUE;
        } else if (NetWorkUtil.isWifiAvailable(this) || NetWorkUtil.isEthernetAvailable(this)) {
            intervalTime = 200 * 1000;
        } else {
            intervalTime = 285 * 1000;
        }

        return intervalTime;
    }
}
