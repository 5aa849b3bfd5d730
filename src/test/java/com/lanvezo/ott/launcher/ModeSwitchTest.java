package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.ShownViews;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.SimpleRecommendPoolFragment;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;

import java.util.Arrays;

import org.junit.Test;

/** The special-mode page, from the menu's mode row and by its intent; switching back restores all tabs. */
public class ModeSwitchTest extends HomePageTest {

    private void assertModePageShown(boolean shown) {
        assertEquals(shown, page(SimpleRecommendPoolFragment.class).isVisible());
        assertEquals(!shown, page(RecommendPoolFragment.class).isVisible());
    }

    @Test
    public void modePageOpensFromTheMenuAndItsIntentAndSwitchingBackRestoresAllTabs() {
        home();
        key("DPAD_UP", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        host.idle(2000);
        assertModePageShown(true);
        assertEquals("TAB_KIDS|001", SharedPrefsUtil.getLauncherMode(""));

        // a later start comes back to the saved mode, with the all-tab page hidden
        for (int i = 0; i < 6 && !host.exited; i++) {
            key("BACK");
            if (dialog() instanceof AlertDialog) key("DPAD_CENTER");
        }
        assertTrue(host.exited);
        relaunch();
        assertModePageShown(true);

        key("DPAD_UP", "DPAD_DOWN", "DPAD_LEFT", "DPAD_CENTER");
        assertModePageShown(false);
        assertEquals("", SharedPrefsUtil.getLauncherMode(""));

        host.startActivity(new Intent("bestv.ott.action.modechoose").putExtra("param", "TAB_KIDS|001"));
        host.idle(2000);
        assertModePageShown(true);
        host.startActivity(new Intent("bestv.ott.action.launcher.gw").putExtra("param", ""));
        host.idle(1000);
        assertModePageShown(false);

        // the mode menu page shows the same shortcut pages: the function items and the mode row
        View menu = host.startActivity(new Intent().setClassName(host.app(), ModeMenuActivity.class.getName()))
                .getWindow().getDecorView();
        waitFor(5000, () -> ShownViews.texts(menu).contains("Kids mode"));
        assertTrue(ShownViews.texts(menu).containsAll(Arrays.asList("History", "Diagnosis", "All tabs", "Kids mode")));
    }
}
