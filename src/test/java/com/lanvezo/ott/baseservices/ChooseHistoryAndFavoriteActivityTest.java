package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvonia.AppTest;

import org.junit.Test;

/** Job 14: the history and favourite actions route to the history/favourite page. */
public class ChooseHistoryAndFavoriteActivityTest extends AppTest {

    private Intent routed(String action) {
        host.startActivity(new Intent(action));
        for (int i = 0; i < 200 && !(host.front() != null && host.front().getClass() == Activity.class); i++) {
            host.idle(100);
        }
        assertTrue("routed from " + action, host.front() != null && host.front().getClass() == Activity.class);
        Intent intent = host.front().getIntent();
        host.front().finish();
        host.idle(0);
        return intent;
    }

    @Test
    public void recordAndFavoriteOpenTheirPartsOfTheLocalHistoryPage() {
        // the history/favourite page (another part of the box), here a plain activity
        ComponentName page = new ComponentName(host.app(), Activity.class);
        shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter("bestv.ott.action.hisfav.local");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(page, filter);

        // started from outside before anything signed in: it signs in first, then routes
        Intent record = routed("bestv.ott.action.record");
        assertEquals("bestv.ott.action.hisfav.local", record.getAction());
        assertEquals("bookmark", record.getStringExtra("goto"));
        Intent favorite = routed("bestv.ott.action.favorite");
        assertEquals("favorite", favorite.getStringExtra("goto"));
    }
}
