package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.stubs.uds.UdsServer;
import com.valvonia.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play records (bookmarks), favourites and messages through the gateway providers, as other apps and the
 * app's own DataProxy reach them; bookmark and favourite changes go to the cloud replacement (UdsServer).
 */
public class UserDataProvidersTest extends AppTest {
    private static final Uri BOOKMARK = Uri.parse("content://com.lanvezo.ott.gw.provider.bookmark/bookmark");
    private static final Uri FAVORITE = Uri.parse("content://com.lanvezo.ott.gw.provider.favorite/favorite");
    private static final Uri MESSAGE = Uri.parse("content://com.lanvezo.ott.gw.provider.message/message");

    @Test
    public void rowsComeBackInOrderChangeAndGoAndTheCloudHearsOfIt() {
        for (Uri uri : new Uri[] {BOOKMARK, FAVORITE}) {
            String kind = uri == BOOKMARK ? "bookmark" : "favorite";
            host.insert(uri, values("ItemCode", "P_KIDS_1", "ItemTitle", "Little Robots", "CreateTime", "20240101100000"));
            host.insert(uri, values("ItemCode", "P_NEWS_1", "ItemTitle", "Morning News", "CreateTime", "20240101110000"));
            assertEquals(Arrays.asList("P_KIDS_1", "P_NEWS_1"), column(uri, null, "ItemCode"));

            // a newer record of the same item replaces it (the player's way), and goes to the cloud
            host.insert(uri, values("ItemCode", "P_KIDS_1", "ItemTitle", "Little Robots 2", "CreateTime", "20240102100000"));
            assertEquals(Arrays.asList("Little Robots 2"), column(uri, "ItemCode='P_KIDS_1'", "ItemTitle"));
            waitForCloud("/uds/" + kind + "/add", "Little Robots 2");
            // an older one doesn't
            host.insert(uri, values("ItemCode", "P_KIDS_1", "ItemTitle", "Old", "CreateTime", "20231231100000"));
            assertEquals(Arrays.asList("Little Robots 2"), column(uri, "ItemCode='P_KIDS_1'", "ItemTitle"));

            assertEquals(1, host.update(uri, values("ItemTitle", "News at Nine"), "ItemCode='P_NEWS_1'"));
            assertEquals(Arrays.asList("Little Robots 2", "News at Nine"), column(uri, null, "ItemTitle"));

            // DataProxy deletes by ItemCode=? with the code as argument: the cloud deletes it too
            assertEquals(1, host.app().getContentResolver().delete(uri, "ItemCode=?", new String[] {"P_NEWS_1"}));
            assertEquals(Arrays.asList("P_KIDS_1"), column(uri, null, "ItemCode"));
            waitForCloud("/uds/" + kind + "/delete", "P_NEWS_1");

            // a selection without arguments deletes here only
            assertEquals(1, host.delete(uri, "ItemCode='P_KIDS_1'"));

            // no ItemCode: nothing is stored
            assertNull(host.insert(uri, values("ItemTitle", "No code")));
            assertEquals(0, column(uri, null, "ItemCode").size());
        }

        host.insert(MESSAGE, values("Title", "Welcome", "Content", "Hello", "PublishTime", "20240101100000"));
        host.insert(MESSAGE, values("Title", "Maintenance", "Content", "Tonight", "PublishTime", "20240102100000"));
        assertEquals(Arrays.asList("Welcome", "Maintenance"), column(MESSAGE, null, "Title"));
        assertEquals(1, host.update(MESSAGE, values("Content", "Tomorrow"), "Title='Maintenance'"));
        assertEquals(1, host.delete(MESSAGE, "Title='Welcome'"));
        assertEquals(Arrays.asList("Tomorrow"), column(MESSAGE, null, "Content"));
        assertNull(host.insert(MESSAGE, values("Title", "No time")));
        assertEquals(Arrays.asList("Maintenance"), column(MESSAGE, null, "Title"));
    }

    private void waitForCloud(String path, String text) {
        for (int i = 0; i < 100; i++) {
            for (UdsServer.Received request : UdsServer.received()) {
                if (request.path.equals(path) && request.body.toString().contains(text)) return;
            }
            host.idle(100);
        }
        throw new AssertionError(path + " with " + text + " not received: " + UdsServer.received());
    }

    private List<String> column(Uri uri, String selection, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = host.query(uri, selection)) {
            while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }
}
