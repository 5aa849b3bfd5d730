package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ShownViews;
import com.lanvezo.ott.launcher.widget.TimeView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.widget.ConnectivityStateView;
import com.lanvezo.widget.MessageView;
import com.lanvezo.widget.UserLoginStatusView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.plugin.DownloadStateView;
import com.lanvezo.widget.function.RecmdTipView;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** What the home page shows around its cells, and its plugin and live cells. */
public class HomeExtrasTest extends HomePageTest {

    private <T extends View> T shown(Class<T> type) {
        return ShownViews.of(root(), type).get(0);
    }

    private TypeChangeCellViewGroup cell(String code) {
        for (TypeChangeCellViewGroup cell : ShownViews.of(root(), TypeChangeCellViewGroup.class)) {
            if (cell.getRecommendBean() != null && code.equals(cell.getRecommendBean().getUniqueCode())) return cell;
        }
        throw new AssertionError("no cell " + code);
    }

    @Test
    public void showsStatusMessagesTipLogoBackgroundPluginStateAndLiveCells() throws Exception {
        home();
        // the next smart channel plays and the tip names it; the ticker shows the server's messages
        key("DPAD_RIGHT");
        RecmdTipView tip = shown(RecmdTipView.class);
        assertEquals("Movie Loop", ((TextView) tip.findViewById(R.id.tip_channel)).getText());
        assertTrue(((TextView) tip.findViewById(R.id.tip_program)).getText().length() > 0);
        MessageView messages = root().findViewById(R.id.message_view);
        waitFor(5000, () -> messages.getMessageSize() > 0);
        assertEquals(2, messages.getMessageSize());

        // the tab row: status bar (login as the user center reports it, the Wi-Fi network, the time), logo, background
        key("DPAD_DOWN");
        host.broadcast(new Intent("bestv.ott.action.usercenter.status")
                .putExtra("userId", AuthenProxy.getInstance().getUserProfile().getUserID()));
        assertEquals(R.drawable.signin, shadowOf(shown(UserLoginStatusView.class).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_net_state_wifi_0,
                shadowOf(shown(ConnectivityStateView.class).getDrawable()).getCreatedFromResId());
        assertTrue(shown(TimeView.class).getText().toString().matches("\\d\\d:\\d\\d"));
        android.view.ViewGroup logoParent = root().findViewById(R.id.logo_top);
        waitFor(5000, () -> logoParent.getChildCount() > 0);
        ImageView logo = (ImageView) logoParent.getChildAt(0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getDrawable());
        ImageView background = root().findViewById(R.id.launcher_background);
        waitFor(5000, () -> background.getDrawable() != null);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertNotNull(background.getDrawable());

        // the Movies tab: the plugin cell shows its state (to install), the live cells play what is on now
        key("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        DownloadStateView plugin = cell("MOVIE_6").findViewById(R.id.view_plugin_mask);
        assertEquals(View.VISIBLE, plugin.getVisibility());
        assertEquals(1, plugin.getUiState());
        GuideVideoView live = cell("MOVIE_8").findViewById(R.id.cell_guide_video);
        waitFor(10000, () -> live.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertTrue(String.valueOf(live.getTitle()).startsWith("Room A: "));

        // OK on the plugin cell: the package is downloaded and handed to the system installer, which reads it
        ComponentName installer = new ComponentName(host.app(), Installer.class);
        shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(installer, apk);
        key("DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        waitFor(10000, () -> Installer.read != null);
        assertEquals("content", Installer.data.getScheme());
        assertTrue(Installer.read, Installer.read.startsWith("plugin package com.lanvezo.plugin.karaoke"));
    }

    /** The system installer's part: it reads the package it is handed. */
    public static class Installer extends Activity {
        static Uri data;
        static String read;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            data = getIntent().getData();
            try (InputStream in = getContentResolver().openInputStream(data)) {
                read = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                read = String.valueOf(e);
            }
            finish();
        }
    }
}
