package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** BACK on the home page as the OEM says, and the marketing enter and exit dialogs. */
public class ExitAndMarketingTest extends HomePageTest {

    private void oem(String code) {
        config("TargetOEM", code);
        host.idle(200);
    }

    /** The page a marketing dialog shows. */
    private static String marketingPage() {
        assertTrue(dialog() instanceof BesTVMarketDialog);
        WebView page = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void backExitsAsTheOemSaysAfterTheMarketingDialogs() {
        home();
        // this OEM (the default one) confirms; the exit dialog shows first
        key("BACK");
        assertTrue(marketingPage().endsWith("/pages/goodbye.html"));
        key("BACK");
        assertNull(dialog());
        key("BACK");
        assertTrue(dialog() instanceof AlertDialog);
        key("DPAD_CENTER");
        assertTrue(host.exited);

        // the next run shows the enter dialog (its rule matches and it has not shown today)
        relaunch();
        waitFor(10000, () -> dialog() != null);
        assertTrue(marketingPage().endsWith("/pages/welcome.html"));
        key("BACK");
        assertNull(dialog());

        // as the home app, another OEM's launcher can't be left
        oem("SKYW");
        key("BACK", "BACK");
        assertNull(dialog());
        assertFalse(shadowOf(launcher).isTaskMovedToBack());

        // this one asks for a second press, then leaves (to the background: the quit switch keeps the process)
        oem("HWSC");
        key("BACK");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(launcher).isTaskMovedToBack());
        key("BACK");
        assertTrue(shadowOf(launcher).isTaskMovedToBack());
    }
}
