package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.smart.R;
import com.lanvezo.stubs.billing.BillingService;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The full-screen smart-channel player, opened by OK on the home page's smart floor. */
public class MediaPlayerFragmentTest extends AppTest {

    private void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        if (!condition.getAsBoolean()) {
            host.screen();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * A key as the user presses it: a marketing dialog that came up over the page meanwhile is closed first (its
     * rules stay cached in the process from an earlier test, so the enter dialog may show on this run).
     */
    private void key(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof BesTVMarketDialog && dialog.isShowing()) {
            host.key("BACK");
        }
        host.key(name);
    }

    private View view(int id) {
        return host.front().findViewById(id);
    }

    private boolean shown(int id) {
        View view = view(id);
        return view != null && view.isShown();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean focused(int listId, String text) {
        View focused = view(listId).findFocus();
        return focused instanceof TextView && ((TextView) focused).getText().toString().equals(text);
    }

    /**
     * From the home page after the first-run welcome page: the keys focus a smart channel, whose
     * preview plays; OK on it opens the channel list on it.
     */
    private void openChannelList(String channel, String... keysToCell) {
        host.launch();
        waitFor("the welcome page", () -> host.front() instanceof WelcomeActivity);
        key("BACK");
        waitFor("the smart floor", () -> host.front() instanceof Launcher && view(R.id.smart_floor).hasFocus());
        for (String key : keysToCell) {
            key(key);
        }
        waitFor("the preview of " + channel, () -> text(R.id.player_tip_channel).equals(channel));
        key("DPAD_CENTER");
        waitFor("the channel list on " + channel, () -> shown(R.id.rootview) && focused(R.id.sub_recyclerview, channel));
    }

    /** OK in the channel list: the full-screen player plays what was chosen (its first frame is up). */
    private void playChosen(String channel) {
        key("DPAD_CENTER");
        waitFor("the player on " + channel, () -> !shown(R.id.rootview) && shown(R.id.mediaTipView)
                && !shown(R.id.mediaLoadingView) && text(R.id.player_tip_channel).equals(channel));
    }

    @Test
    public void playsSeeksSwitchesChannelsResumesAndExitsHome() {
        openChannelList("Movie Loop", "DPAD_RIGHT");
        // the second program of the channel, from its program list (reloaded 300 ms after a channel is focused)
        host.idle(1500);
        key("DPAD_RIGHT");
        key("DPAD_DOWN");
        waitFor("a program focused", () -> view(R.id.program_recyclerview).hasFocus());
        String program = ((TextView) view(R.id.program_recyclerview).findFocus()).getText().toString();
        playChosen("Movie Loop");
        assertEquals(program, text(R.id.player_tip_title));
        waitFor("the licence text", () -> !text(R.id.licencestext).isEmpty());
        assertEquals(program.equals("The Long Road") ? "Film licence 2023-118" : program.equals("Harbour Lights")
                ? "Film licence 2022-064" : "Series licence 2024-031", text(R.id.licencestext));

        // LEFT/RIGHT: the first press shows the progress bar, the next seeks 10 s on
        key("DPAD_RIGHT");
        assertTrue(shown(R.id.mediaProgressView));
        String time = text(R.id.player_progress_time);
        key("DPAD_RIGHT");
        waitFor("seek +10 s", () -> !text(R.id.player_progress_time).equals(time));
        assertEquals(seconds(time) + 10, seconds(text(R.id.player_progress_time)), 2);

        // DOWN and UP switch channels; back on Movie Loop its play record resumes the program
        key("DPAD_DOWN");
        waitFor("Kids Loop", () -> text(R.id.player_tip_channel).equals("Kids Loop"));
        key("DPAD_UP");
        waitFor("Movie Loop again", () -> text(R.id.player_tip_channel).equals("Movie Loop"));
        assertEquals(program, text(R.id.player_tip_title));

        // BACK closes the tip or the progress bar, else shows the exit view; a second BACK there returns home
        waitFor("the tip and the progress bar hidden",
                () -> !shown(R.id.mediaTipView) && !shown(R.id.mediaProgressView));
        key("BACK");
        assertTrue(shown(R.id.videoExitOpView));
        key("BACK");
        assertTrue(!shown(R.id.videoExitOpView) && view(R.id.smart_floor).isShown());
    }

    private static int seconds(String progress) {
        String[] hms = progress.split(" / ")[0].split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    @Test
    public void aPaidProgramPlaysItsTrialThenTheOrderCoverUntilPaid() {
        openChannelList("Movie Loop", "DPAD_RIGHT");
        playChosen("Movie Loop");
        // seek to the end of the 300 s trial: the player stops there and the order cover comes
        key("DPAD_RIGHT");
        for (int i = 0; i < 31 && !shown(R.id.videoCoverView); i++) {
            key("DPAD_RIGHT");
        }
        waitFor("the order cover", () -> shown(R.id.videoCoverView) && view(R.id.order_cover_order).isFocused());
        assertEquals(text(R.id.player_tip_title), text(R.id.order_cover_program));

        // the billing stand-in takes no payment: the order fails and the cover stays
        key("DPAD_CENTER");
        waitFor("the order error", () -> "The order could not be completed."
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(R.id.videoCoverView));

        BillingService.markPaid(AuthenProxy.getInstance().getUserProfile().getUserID(), "VIP_MONTH");
        key("DPAD_CENTER");
        waitFor("the program plays in full", () -> !shown(R.id.videoCoverView));
        BillingService.clearPaid();
    }

    @Test
    public void playErrorsMoveOnAndTheFifthShowsTheErrorToast() {
        openChannelList("News Loop");
        playChosen("News Loop");
        // from now on the box's decoder can open no stream
        int[] opened = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened[0]++;
            return null;
        });
        key("DPAD_DOWN");
        waitFor("the error toast", () -> "Playback failed. Please try again later."
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // the switched-to channel and four next programs were tried
        assertEquals(5, opened[0]);
    }

    @Test
    public void smartActivityPlaysTheProgramOfItsParam() {
        host.launch();
        waitFor("the welcome page", () -> host.front() instanceof WelcomeActivity);
        host.startActivity(new Intent(host.app(), SmartActivity.class).putExtra("param", "CH_KIDS")
                .putExtra("programCode", "P_KIDS_3"));
        waitFor("Counting Songs playing", () -> host.front() instanceof SmartActivity
                && text(R.id.player_tip_title).equals("Counting Songs") && !shown(R.id.mediaLoadingView));
        assertEquals("Kids Loop", text(R.id.player_tip_channel));
        // the channel list over it; BACK leaves it for the full-screen player
        assertTrue(focused(R.id.sub_recyclerview, "Kids Loop"));
        key("BACK");
        assertTrue(!shown(R.id.rootview) && shown(R.id.mediaSurface));
    }
}
