package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.throttle.R;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.throttle.ui.CountDownDialog;

import java.time.Duration;

import org.junit.Test;

/** The viewing-time throttle on the home page (Throttle and its CountDownDialog). */
public class ThrottleTest extends HomePageTest {

    @Test
    public void watchingIdleForItsTimeStopsPlayAndCountsDown() {
        // this box's marketing server offers neither screen saver nor power-on pictures
        config("TM_MARKET_SRV", "http://127.0.0.1:18080/NoMarketService");
        home();
        assertTrue(page(MediaPlayerFragment.class).isVisible());
        // The player and the idle time both start as the home page resumes, and each stream here plays 30 minutes,
        // so 300 idle minutes from the resume end as a program changes, when nothing plays and no dialog may show.
        // A viewer's last key comes in the middle of a program: the idle time counts from it and ends in one too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        key("INFO");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(301));
        waitFor(5000, () -> dialog() != null);
        assertTrue(dialog() instanceof CountDownDialog);
        assertTrue(Throttle.getInstance().isThrottling());

        // with no pictures the countdown ends on the dialog's default view, and the viewer is still away
        waitFor(12000, () -> dialog() == null || dialog().findViewById(R.id.default_error_dialog).isShown());
        assertTrue(dialog() instanceof CountDownDialog);
        assertTrue(dialog().findViewById(R.id.default_error_dialog).isShown());
        assertTrue(Throttle.getInstance().isThrottling());

        key("DPAD_CENTER");
        assertNull(dialog());
        assertFalse(Throttle.getInstance().isThrottling());
    }
}
