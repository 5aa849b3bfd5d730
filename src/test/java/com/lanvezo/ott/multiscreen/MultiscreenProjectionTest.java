package com.lanvezo.ott.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.valvonia.PhoneAppTest;
import com.valvonia.start.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A bound phone pushes a program of the content server to the box and gets the outcome back. */
public class MultiscreenProjectionTest extends PhoneAppTest {

    @Test
    public void aFreeProgramPlaysAndTheOrderGateRefusesAPaidOne() throws Exception {
        List<Class<?>> opened = new ArrayList<>();
        host.app().registerActivityLifecycleCallbacks(new Opened(opened));
        launchToTheWelcomePage();
        Phone phone = onPhone(() -> new Phone(phoneName));
        try {
            assertNotNull(bind(phone, phoneName, "Pixel"));
            opened.clear();

            String free = onPhone(() -> phone.project(box(), "P_NEWS_1", "0", 0, 0, "Morning News", "", ""));
            assertEquals(Integer.valueOf(200), onPhone(() -> phone.result(free, 15000)));
            assertEquals(MultiscreenLoadingTipActivity.class, opened.get(0));
            assertEquals(MultiscreenPlayerActivity.class, host.front().getClass());

            // the billing stand-in answers unpaid: the phone hears -501 and no player opens
            opened.clear();
            String paid = onPhone(() -> phone.project(box(), "P_MOV_1", "0", 0, 0, "The Long Road", "", ""));
            assertEquals(Integer.valueOf(-501), onPhone(() -> phone.result(paid, 15000)));
            host.idle(2000);
            assertEquals(Collections.<Class<?>>singletonList(MultiscreenLoadingTipActivity.class), opened);

            // opened on the paid program by its action, the player shows the order tip and is to close 10 s later;
            // a new cast within those 10 s plays on
            host.startActivity(new Intent("bestv.ott.action.multiscreen.play")
                    .putExtra("ItemCode", "P_MOV_1").putExtra("multiscreenPlayType", 0));
            host.idle(2000);
            assertEquals(host.app().getString(R.string.multiscreen_player_not_order_tip), ShadowToast.getTextOfLatestToast());
            String next = onPhone(() -> phone.project(box(), "P_NEWS_2", "0", 0, 0, "City Report", "", ""));
            assertEquals(Integer.valueOf(200), onPhone(() -> phone.result(next, 15000)));
            host.idle(11000);
            assertEquals(MultiscreenPlayerActivity.class, host.front().getClass());
            assertTrue(((MultiscreenPlayerActivity) host.front()).getMediaPlayer().getCurrentTime() > 0);
        } finally {
            phone.close();
        }
    }

    private static class Opened implements Application.ActivityLifecycleCallbacks {
        private final List<Class<?>> opened;

        Opened(List<Class<?>> opened) {
            this.opened = opened;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            opened.add(activity.getClass());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
