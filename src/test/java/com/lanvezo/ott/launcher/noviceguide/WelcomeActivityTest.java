package com.lanvezo.ott.launcher.noviceguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.lanvezo.ott.launcher.Launcher;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The welcome pages follow the guide on the first run only. */
public class WelcomeActivityTest extends AppTest {

    private Class<?> frontAfter(long ms, Class<?> until) {
        for (long waited = 0; waited < ms && host.front().getClass() != until; waited += 200) host.idle(200);
        return host.front().getClass();
    }

    @Test
    public void welcomeShowsOnTheFirstRunOnly() {
        host.launch();
        assertEquals(WelcomeActivity.class, frontAfter(20000, WelcomeActivity.class));
        host.key("BACK");
        assertEquals(Launcher.class, host.front().getClass());
        host.idle(3000);

        // leave the app (BACK closes the exit dialogs on the way; this OEM asks to confirm), then start it again
        for (int i = 0; i < 5 && !host.exited; i++) {
            host.key("BACK");
            host.idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) host.key("DPAD_CENTER");
        }
        assertTrue(host.exited);
        host.launch();
        assertNotEquals(WelcomeActivity.class, frontAfter(15000, WelcomeActivity.class));
    }
}
