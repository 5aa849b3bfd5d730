package com.lanvezo.smacksdk.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.valvonia.PhoneAppTest;
import com.valvonia.start.Phone;
import com.valvonia.start.Servers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicReference;

/** The box on the multiscreen link, with phones (Phone) on prosody. */
public class MultiScreenLinkTest extends PhoneAppTest {

    @Test
    public void boxLogsInTakesABoundPhonesKeysAndSearchesUnbindsAndReconnects() throws Exception {
        launchToTheWelcomePage();
        assertNotNull("the box logs in", bindList(30000));

        // keep-alive: the heartbeat alarm pings the server and arms the next one
        ShadowAlarmManager alarms = shadowOf(host.app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm beat = heartbeat(alarms);
        alarms.fireAlarm(beat);
        host.idle(1000);
        assertTrue(heartbeat(alarms).getTriggerAtMs() > beat.getTriggerAtMs());

        // the welcome page is in front: DPAD_DOWN turns to its second page, where the left arrow shows
        View left = host.front().findViewById(R.id.noviceguide_arrow_left);
        Phone stranger = onPhone(() -> new Phone(phoneName + "x"));
        Phone phone = onPhone(() -> new Phone(phoneName + "a"));
        try {
            onPhone(() -> { stranger.key(box(), "DPAD_DOWN"); return null; });
            host.idle(2000);
            assertEquals("a phone that is not bound is ignored", View.GONE, left.getVisibility());

            UserInfo bound = bind(phone, phoneName + "a", "Pixel");
            assertNotNull(bound);
            assertEquals("Pixel", bound.getNickName());

            onPhone(() -> { phone.key(box(), "DPAD_DOWN"); return null; });
            for (int i = 0; i < 50 && left.getVisibility() != View.VISIBLE; i++) host.idle(100);
            assertEquals(View.VISIBLE, left.getVisibility());

            // the search screen is another app's: here one that only answers the action
            ComponentName search = new ComponentName("com.lanvezo.ott.search", "com.lanvezo.ott.search.Search");
            shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(search);
            IntentFilter filter = new IntentFilter("bestv.ott.action.search");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(search, filter);
            phone.search(box(), "news");
            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(host.app()).peekNextStartedActivity();
            }
            assertEquals("bestv.ott.action.search", started.getAction());
            assertEquals("news", started.getStringExtra("param"));

            AtomicReference<ActionResult> unbound = new AtomicReference<>();
            assertTrue(SmackSdk.getInstance().getConnection().unbind(new UserInfo(phoneName + "a"), callback(unbound)));
            for (int i = 0; i < 100 && (unbound.get() == null || phone.isBound(box())); i++) host.idle(100);
            assertEquals(200, unbound.get().resultId);
            assertFalse(phone.isBound(box()));
            assertEquals(null, find(bindList(10000), phoneName + "a"));

            // the server restarts: the box reconnects, and a phone binds and steers it again
            Servers.prosody("restart");
            host.idle(1000);
            assertNotNull("the box logs in again", bindList(60000));
            Phone again = onPhone(() -> new Phone(phoneName + "b"));
            try {
                assertNotNull(bind(again, phoneName + "b", "Tablet"));
                onPhone(() -> { again.key(box(), "DPAD_UP"); return null; });
                for (int i = 0; i < 50 && left.getVisibility() != View.GONE; i++) host.idle(100);
                assertEquals(View.GONE, left.getVisibility());
            } finally {
                again.close();
            }

            // the user the box turns to already has an account on the server, with another password: the login is
            // answered as failed, not retried without end
            String other = phoneName + "c";
            onPhone(() -> new Phone(other)).close();
            SmackSdk.getInstance().getConnection().logout(null);
            host.idle(1000);
            AtomicReference<ActionResult> answer = new AtomicReference<>();
            SmackSdk.getInstance().getConnection().login(new UserInfo(other), callback(answer), true);
            for (int i = 0; i < 200 && answer.get() == null; i++) host.idle(100);
            assertNotNull("the login is answered", answer.get());
            assertEquals(-202, answer.get().resultId);
        } finally {
            phone.close();
            stranger.close();
        }
    }

    private static ShadowAlarmManager.ScheduledAlarm heartbeat(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(AlarmReceiver.class.getName())) return alarm;
        }
        throw new AssertionError("no heartbeat alarm");
    }
}
