package com.lanvezo.ott.launcher;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import com.lanvezo.ott.ShownViews;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.splash.LoadingFragment;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.valvonia.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The tests that start on the home page, as a user reaches it from the start of the app. */
public abstract class HomePageTest extends AppTest {
    protected Launcher launcher;

    /** The first run: through the guide and the welcome pages to the home page. */
    protected void home() {
        host.launch();
        waitFor(20000, () -> host.front() instanceof WelcomeActivity);
        host.key("BACK");
        launcher = (Launcher) host.front();
        host.idle(2000);
    }

    /** A later run, after the app ended: the guide, then the home page. */
    protected void relaunch() {
        launcher = (Launcher) host.launch();
        waitFor(20000, () -> !loading() && !ShownViews.of(root(), TypeChangeCellViewGroup.class).isEmpty());
        host.idle(1000);
    }

    /** Sets a local setting through the app's config provider, as the box's settings would. */
    protected void config(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        host.update(Uri.parse("content://com.lanvezo.ott.gw.provider.config/local"), values, null);
    }

    /** Lets the app run until the condition holds, for up to ms milliseconds. */
    protected void waitFor(long ms, BooleanSupplier condition) {
        for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 200) host.idle(200);
    }

    private boolean loading() {
        for (Fragment fragment : launcher.getFragmentManager().getFragments()) {
            if (fragment instanceof LoadingFragment && fragment.isVisible()) return true;
        }
        return false;
    }

    protected View root() {
        return launcher.getWindow().getDecorView();
    }

    protected <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : launcher.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected void key(String... keys) {
        for (String key : keys) {
            host.key(key);
            host.idle(600);
        }
    }

    /** The dialog in front, or null. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
