package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.valvonia.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home page after the first-run guide, with the data of the content server stand-in (ott-data.json). */
public class LauncherStartTest extends AppTest {

    @Test
    public void homePageShowsTheServerDataAndTheDpadMovesBetweenCellsFloorsAndTabs() {
        host.launch();
        // the first run ends on the welcome page; BACK leaves it for the home page
        await("the welcome page", 30000, () -> host.front() instanceof WelcomeActivity);
        host.key("BACK");
        assertEquals(Launcher.class, host.front().getClass());
        await("focus on the smart floor", 5000, () -> "News Loop".equals(focusedTitle()));

        // smart floor, tab row and the first tab's floors, titled as in the data file; the next-but-one tab's page
        // is not loaded yet
        await("the floors", 5000, () -> texts(root()).containsAll(Arrays.asList("Smart channels", "News Loop",
                "Movie Loop", "Kids Loop", "Home", "Movies", "Kids", "The Long Road", "Night Train", "Morning News",
                "Diagnosis")));
        assertFalse(texts(root()).contains("Back to all tabs"));
        // posters drawn, and the preview plays the focused channel's current program
        await("posters", 5000, () -> poster("The Long Road") && poster("News Loop"));
        await("the preview", 5000, () -> root().getCurrentFocus() != null && root().getCurrentFocus()
                .findViewById(R.id.player_right_top).getVisibility() == View.VISIBLE);
        TextView program = root().getCurrentFocus().findViewById(R.id.cell_description);
        assertTrue(program.getText().toString(),
                Arrays.asList("Morning News", "City Report", "Weather Today").contains(program.getText().toString()));

        // down to the tabs, into the floors, between cells and floors, and back up to the tabs
        String[][] moves = {{"DPAD_DOWN", "Home"}, {"DPAD_DOWN", "The Long Road"}, {"DPAD_DOWN", "Morning News"},
                {"DPAD_RIGHT", "City Report"}, {"DPAD_UP", "Harbour Lights"}, {"DPAD_UP", "Night Train"},
                {"DPAD_UP", "Home"}, {"DPAD_RIGHT", "Movies"}, {"DPAD_RIGHT", "Kids"}};
        for (String[] move : moves) {
            host.key(move[0]);
            host.idle(300);
            assertEquals(move[0], move[1], focusedTitle());
        }
        // the Kids tab's page loads its own floors
        await("the Kids page", 5000, () -> texts(root()).contains("Back to all tabs"));
        host.key("DPAD_DOWN");
        host.idle(300);
        assertEquals("Little Robots", focusedTitle());

        // OK opens what the cell's uri names: the program's detail page
        host.key("DPAD_CENTER");
        await("the detail page", 5000, () -> host.front() instanceof VideoDetailActivity);
        assertEquals("P_KIDS_1", host.front().getIntent().getStringExtra("ItemCode"));
    }

    private Activity root() {
        return host.front();
    }

    /** The title of the focused cell or tab. */
    private String focusedTitle() {
        View focused = host.front().getCurrentFocus();
        if (focused == null) return null;
        TextView title = focused.findViewById(R.id.cell_title);
        if (title == null) title = focused.findViewById(R.id.tab_item_title);
        return title == null ? null : title.getText().toString();
    }

    /** Whether the first cell titled so shows a poster. */
    private boolean poster(String title) {
        for (TextView text : textViews(root().getWindow().getDecorView(), new ArrayList<>())) {
            if (text.getId() == R.id.cell_title && title.contentEquals(text.getText())) {
                View cell = (View) text.getParent().getParent();
                ImageView poster = cell.findViewById(R.id.cell_poster_img);
                return poster.getDrawable() != null;
            }
        }
        return false;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView text : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.isShown()) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private void await(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no " + what + " within " + ms + " ms");
            host.idle(100);
        }
        assertNotNull(host.front());
    }
}
