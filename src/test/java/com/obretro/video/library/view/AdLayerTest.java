package com.obretro.video.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.shopping.SmartBuyManager;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultSend;
import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.stubs.ads.AdServer;
import com.lanvezo.stubs.jd.JdCloudServer;
import com.obretro.video.library.model.advertising.AdInfoMessageView;
import com.obretro.video.library.model.template.ProductInfoView01;
import com.valvonia.AppTest;

import org.junit.Test;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

public class AdLayerTest extends AppTest {
    private MoviePlayerActivity player;

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View find(View root, String id) {
        return root.findViewById(host.app().getResources().getIdentifier(id, "id", host.app().getPackageName()));
    }

    private String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private <T extends View> T shown(Class<T> type) {
        ViewGroup layer = (ViewGroup) find(player.getWindow().getDecorView(), "slt_ad_view");
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) return type.cast(child);
        }
        return null;
    }

    private int playedSeconds() {
        return player.getMediaPlayer() == null ? 0 : player.getMediaPlayer().getCurrentTime();
    }

    private boolean reported(String path, String key, String value) {
        for (AdServer.Report report : AdServer.reports()) {
            if (report.path.equals(path) && value.equals(report.query.get(key))) return true;
        }
        return false;
    }

    private void playTheLongRoad() {
        player = (MoviePlayerActivity) host.startActivity(new Intent(host.app(), MoviePlayerActivity.class)
                .putExtra("ItemCode", "P_MOV_1").putExtra("ItemTitle", "The Long Road"));
    }

    /** RIGHT seeks 10 s a press: presses it until the next press would pass the given second. */
    private void seekBefore(int seconds) {
        for (int step = (seconds - playedSeconds()) / 10; step > 0; step--) {
            host.key("DPAD_RIGHT");
        }
    }

    private void logIn() {
        host.launch();
        waitFor(() -> host.front() instanceof WelcomeActivity);
        host.key("BACK");
    }

    @Test
    public void playerAdLayerShowsTheVideosAdsSkipsOneWithoutProductsAndSellsThroughJd() {
        logIn();
        // the JD SDK started after login: the stand-in validated the app and refused the certificate
        waitFor(() -> AppManager.getInstance().isValidated());
        assertFalse(host.app().getSharedPreferences("server_cert", 0).contains("cert_public_key"));

        playTheLongRoad();
        // 5 s: the product ad of the first slot, with its exposure report
        waitFor(() -> shown(AdInfoMessageView.class) != null);
        waitFor(() -> reported("record_pv", "adseat_id", "seat-relation"));
        host.key("DPAD_CENTER");
        ProductInfoView01 panel = shown(ProductInfoView01.class);
        assertEquals("West Lake green tea, 250 g", text(panel, "tv_title_01"));
        assertEquals("CNY 128.00", text(panel, "tv_money"));
        assertEquals("In stock: 36", text(panel, "tv_stock"));
        assertEquals(View.VISIBLE, find(panel, "iv_QRcode").getVisibility());
        waitFor(() -> reported("click", "adseat_id", "seat-relation"));

        // seek to just before the slot at 40 s, whose ad has no products: nothing shows there
        seekBefore(38);
        waitFor(() -> playedSeconds() >= 42);
        assertNull(shown(AdInfoMessageView.class));

        // on to the JD item at 60 s: OK asks for the shopper's login by QR code
        host.key("DPAD_RIGHT");
        waitFor(() -> shown(AdInfoMessageView.class) != null);
        AdInfoMessageView jd = shown(AdInfoMessageView.class);
        assertEquals(View.VISIBLE, find(jd, "rl_jd").getVisibility());
        host.key("DPAD_CENTER");
        waitFor(() -> find(jd, "rl_qrcode").getVisibility() == View.VISIBLE
                && ((ImageView) find(jd, "iv_qrCode")).getDrawable() != null);
        waitFor(() -> reported("record", "recordType", "getQrcode"));
        // BACK leaves the player while the QR code waits; the phone confirms afterwards
        host.key("BACK");
        assertTrue(JdCloudServer.confirm(JdCloudServer.lastAuthCode(), "shopper"));
        // the poller sees the login; the TV is bound and the item goes to the shopper's cart
        waitFor(() -> !JdCloudServer.cart("shopper").isEmpty());
        assertEquals(Collections.singletonMap("100001", 1), JdCloudServer.cart("shopper"));
        waitFor(() -> reported("record", "recordType", "activateAndBindDevice"));
        host.idle(2000);
        assertNothingCrashed();
    }

    @Test
    public void imageAdIsSizedOnADeviceWhoseLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            logIn();
            playTheLongRoad();
            waitFor(() -> playedSeconds() > 0);
            // seek to just before the brand image slot at 120 s; its "480,270" banner is a quarter of the 1920x1080 frame
            seekBefore(118);
            waitFor(() -> shown(AdInfoMessageView.class) != null);
            ViewGroup.LayoutParams banner = find(shown(AdInfoMessageView.class), "iv_t").getLayoutParams();
            assertEquals(480, banner.width);
            assertEquals(270, banner.height);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leavingThePlayerWhileAnAdShowsDoesNotCrash() {
        logIn();
        playTheLongRoad();
        // the ad of the 5 s slot is on screen when BACK leaves the player; its exit animation comes due afterwards
        waitFor(() -> shown(AdInfoMessageView.class) != null);
        host.key("BACK");
        host.idle(10000);
    }

    @Test
    public void qrAuthPollerEndsOnTheCodesItHandles() {
        logIn();
        BlockingQueue<String> codes = new ArrayBlockingQueue<>(2);
        // a QR code the cloud never handed out
        AuthResultSend unknown = new AuthResultSend();
        unknown.setUserQrcode("no-such-code");
        unknown.setExpiresIn(System.currentTimeMillis() + 60_000);
        SmartBuyManager.getResult(unknown, (status, in, out) -> codes.add(status + ":" + ((AuthResultRecv) out).getCode()));
        waitFor(() -> !codes.isEmpty());
        assertEquals("0:30004", codes.poll());
        // a QR code that expired on the TV is ended without asking the cloud
        AuthResultSend expired = new AuthResultSend();
        expired.setUserQrcode("expired-code");
        expired.setExpiresIn(System.currentTimeMillis() - 1);
        SmartBuyManager.getResult(expired, (status, in, out) -> codes.add(status + ":" + ((AuthResultRecv) out).getCode()));
        waitFor(() -> !codes.isEmpty());
        assertEquals("0:30004", codes.poll());
    }
}
