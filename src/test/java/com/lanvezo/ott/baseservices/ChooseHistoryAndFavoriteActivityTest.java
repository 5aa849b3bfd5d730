package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.valvonia.AppTest;

import org.junit.Test;

/** The history and favourite actions open the app's history/favourites page with the provider's rows. */
public class ChooseHistoryAndFavoriteActivityTest extends AppTest {

    private ListView page(String action) {
        host.startActivity(new Intent(action));
        for (int i = 0; i < 200 && !(host.front() instanceof HistoryAndFavoriteActivity); i++) {
            host.idle(100);
        }
        assertTrue("routed from " + action, host.front() instanceof HistoryAndFavoriteActivity);
        return (ListView) host.front().findViewById(R.id.hisfav_list);
    }

    private void insert(String uri, String itemCode, String title) {
        ContentValues values = new ContentValues();
        values.put("ItemCode", itemCode);
        values.put("ItemTitle", title);
        host.insert(Uri.parse(uri), values);
    }

    @Test
    public void recordAndFavoriteListTheirRowsAndOkOpensTheDetailPage() {
        insert(DataProxy.BOOKMARK_URI, "P_KIDS_1", "Robots, watched on Sunday");
        insert(DataProxy.FAVORITE_URI, "P_MOV_2", "Kept for a rainy day");

        // started from outside before anything signed in: it signs in first, then routes
        ListView history = page("bestv.ott.action.record");
        assertEquals(1, history.getCount());
        assertEquals("Robots, watched on Sunday", history.getItemAtPosition(0));
        // the row has no uri: OK opens the detail page of its item code
        host.key("DPAD_CENTER");
        for (int i = 0; i < 50 && !(host.front() instanceof VideoDetailActivity); i++) {
            host.idle(100);
        }
        assertEquals("P_KIDS_1", host.front().getIntent().getStringExtra("ItemCode"));

        ListView favorites = page("bestv.ott.action.favorite");
        assertEquals(1, favorites.getCount());
        assertEquals("Kept for a rainy day", favorites.getItemAtPosition(0));
    }
}
