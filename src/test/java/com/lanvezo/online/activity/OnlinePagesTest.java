package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.stubs.billing.BillingService;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The program detail page and the topic (album) page. */
public class OnlinePagesTest extends AppTest {
    private static final Uri FAVORITES = Uri.parse("content://com.lanvezo.ott.gw.provider.favorite/favorite");

    private void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        if (!condition.getAsBoolean()) {
            host.screen();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private View view(int id) {
        return host.front().findViewById(id);
    }

    private String text(int id) {
        View view = view(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private String button(int id) {
        View button = view(id);
        return button.getVisibility() != View.VISIBLE ? null
                : ((TextView) button.findViewById(R.id.video_button_text)).getText().toString();
    }

    private static String words(ViewGroup flow) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            words.append(i == 0 ? "" : " ").append(((TextView) flow.getChildAt(i)).getText());
        }
        return words.toString();
    }

    /** Presses a key, then lets the pickers' 100 ms key guard pass. */
    private void press(String key) {
        host.key(key);
        host.idle(150);
    }

    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.sweet_title)).getText().toString();
    }

    private int favorites(String itemCode) {
        try (Cursor cursor = host.query(FAVORITES, "ItemCode='" + itemCode + "'")) {
            return cursor.getCount();
        }
    }

    /** The box signed in by the boot guide (it ends on the first-run welcome page). */
    private void signIn() {
        host.launch();
        waitFor("the welcome page", () -> host.front() instanceof WelcomeActivity);
    }

    private void openDetail(String itemCode, String title) {
        host.startActivity(new Intent("com.lanvezo.online.detail").putExtra("ItemCode", itemCode));
        waitFor("the detail of " + title, () -> host.front() instanceof VideoDetailActivity
                && title.equals(text(R.id.tv_header_video_name)) && view(R.id.btn_play).isFocused());
    }

    @Test
    public void detailShowsTheProgramFavouritesItAndPlaysAPickedEpisode() {
        signIn();
        openDetail("P_KIDS_1", "Little Robots");
        assertEquals("Robots learn to be friends.", text(R.id.mv_video_desc));
        assertEquals("Lena Qi", words((ViewGroup) view(R.id.flow_directors)));
        assertEquals("Voice cast", words((ViewGroup) view(R.id.flow_actors)));
        // a free series: play (its first episode), episodes and favourite; nothing to order
        assertEquals("1", button(R.id.btn_play));
        assertEquals("Episodes", button(R.id.btn_episode));
        assertEquals(null, button(R.id.btn_order));

        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        assertTrue(view(R.id.btn_favorite).isFocused());
        press("DPAD_CENTER");
        waitFor("favourited", () -> "Favourited".equals(button(R.id.btn_favorite)));
        assertEquals(1, favorites("P_KIDS_1"));
        press("DPAD_CENTER");
        waitFor("no longer favourited", () -> "Favourite".equals(button(R.id.btn_favorite)));
        assertEquals(0, favorites("P_KIDS_1"));

        // the episode picker: DPAD moves across the episodes and to the tab; OK plays the episode
        press("DPAD_LEFT");
        press("DPAD_CENTER");
        waitFor("the picker on episode 1", () -> view(R.id.episode_selection_view).isShown()
                && view(R.id.vg_episodes).findFocus() != null && view(R.id.vg_episodes).findFocus().getId() == 1);
        assertEquals("1-10", words((ViewGroup) view(R.id.vg_tabs)));
        press("DPAD_RIGHT");
        assertEquals(2, view(R.id.vg_episodes).findFocus().getId());
        press("DPAD_LEFT");
        press("DPAD_LEFT");
        assertTrue(view(R.id.vg_tabs).hasFocus());
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        assertEquals(2, view(R.id.vg_episodes).findFocus().getId());
        press("DPAD_CENTER");
        waitFor("episode 2 playing", () -> host.front() instanceof MoviePlayerActivity);
        Intent play = host.front().getIntent();
        assertEquals("P_KIDS_1", play.getStringExtra("ItemCode"));
        assertEquals(2, play.getIntExtra("EpisodeIndex", 0));
        assertEquals(0, play.getIntExtra("TrySeeTime", -1));
    }

    @Test
    public void anUnpaidProgramCannotBeOrderedUntilPaidAndAnUnknownOneFailsToLoad() {
        signIn();
        openDetail("P_MOV_3", "Night Train");
        assertEquals("Order", button(R.id.btn_order));
        assertEquals("Single title 20 yuan valid for 1 month(s)", text(R.id.tv_header_fee));
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        assertTrue(view(R.id.btn_order).isFocused());
        // the billing stand-in takes no payment
        press("DPAD_CENTER");
        waitFor("the order refused", () -> "Cannot play".equals(dialogTitle()));
        press("DPAD_CENTER");

        BillingService.markPaid(AuthenProxy.getInstance().getUserProfile().getUserID(), "VIP_MONTH");
        press("DPAD_CENTER");
        waitFor("the ordered program playing in full", () -> host.front() instanceof MoviePlayerActivity);
        assertEquals(0, host.front().getIntent().getIntExtra("TrySeeTime", -1));
        BillingService.clearPaid();

        host.startActivity(new Intent("com.lanvezo.online.detail").putExtra("ItemCode", "NO_SUCH"));
        waitFor("the load error", () -> "Programme unavailable".equals(dialogTitle()));
    }

    @Test
    public void topicShowsItsItemsRotatesItsBackgroundPlaysAndOpensDetails() {
        signIn();
        host.startActivity(new Intent(host.app(), TopicVideoPlusActivity.class).putExtra("AlbumCode", "AL_SUMMER"));
        waitFor("the first item", () -> "The Long Road".equals(text(R.id.tv_video_title))
                && view(R.id.btn_play).isFocused());
        ViewGroup items = (ViewGroup) view(R.id.rv_items);
        assertEquals(3, items.getChildCount());
        assertEquals("Harbour Lights", ((TextView) items.getChildAt(1).findViewById(R.id.topic_top_item_text)).getText());
        // the background turns to the item's next picture every 5 s
        ImageSwitcher background = (ImageSwitcher) view(R.id.img_switcher);
        int shown = background.getDisplayedChild();
        waitFor("the next background", () -> background.getDisplayedChild() != shown);

        press("DPAD_CENTER");
        waitFor("its trial playing", () -> host.front() instanceof MoviePlayerActivity);
        assertEquals("P_MOV_1", host.front().getIntent().getStringExtra("ItemCode"));
        assertEquals(300, host.front().getIntent().getIntExtra("TrySeeTime", 0));
        for (int i = 0; i < 3 && !(host.front() instanceof TopicVideoPlusActivity); i++) {
            press("BACK");
        }
        assertTrue(host.front() instanceof TopicVideoPlusActivity);

        press("DPAD_DOWN");
        press("DPAD_RIGHT");
        waitFor("the second item", () -> "Harbour Lights".equals(text(R.id.tv_video_title)));
        press("DPAD_CENTER");
        waitFor("its detail page", () -> host.front() instanceof VideoDetailActivity
                && "Harbour Lights".equals(text(R.id.tv_header_video_name)));
    }
}
