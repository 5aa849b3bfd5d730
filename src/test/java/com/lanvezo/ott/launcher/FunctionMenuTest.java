package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvezo.ott.ShownViews;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** UP on the home page's top row opens the function menu; its items open their pages. */
public class FunctionMenuTest extends HomePageTest {

    @Test
    public void upOnTheTopRowOpensTheMenuWhoseItemsOpenTheirPages() {
        home();
        // a home cell may bear a menu item's title too: the menu adds its own
        int before = Collections.frequency(ShownViews.texts(root()), "History");
        key("DPAD_UP");
        List<String> texts = ShownViews.texts(root());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("History", "Favourites", "Search", "Diagnosis",
                "All tabs", "Kids mode")));
        assertEquals("History", ((TextView) launcher.getCurrentFocus().findViewById(R.id.text)).getText());

        key("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(NetworkDiagnoseActivity.class, host.front().getClass());
        key("BACK");
        assertEquals(Launcher.class, host.front().getClass());
        assertEquals(before, Collections.frequency(ShownViews.texts(root()), "History"));
    }
}
