package com.lanvezo.ott.b2badapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvezo.ott.b2badapter.utils.DbscUninstallUtilActivity;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * At login, an old build at the named versions is offered for uninstalling and its bookmarks and
 * favourites are copied once. No old build is installed on this machine: the test installs its package
 * through Robolectric's package manager, with a plain stand-in provider under its authorities.
 */
public class DbscMigrationTest extends AppTest {
    private static final String OLD = "com.lanvezo.ott.baseservices";

    @Test
    public void loginOffersToUninstallTheOldBuildAndCopiesItsDataOnce() {
        install("BesTV_LiteI_DBSC_5.5.1807.4", 55006);
        Robolectric.buildContentProvider(OldProvider.class).create("com.lanvezo.ott.provider.bookmark");
        Robolectric.buildContentProvider(OldProvider.class).create("com.lanvezo.ott.provider.favorite");
        List<Activity> prompts = new ArrayList<>();
        host.app().registerActivityLifecycleCallbacks(new Prompts(prompts));

        host.launch();
        Uri bookmarks = Uri.parse("content://com.lanvezo.ott.gw.provider.bookmark/bookmark");
        Uri favorites = Uri.parse("content://com.lanvezo.ott.gw.provider.favorite/favorite");
        for (int i = 0; i < 200 && (codes(bookmarks).size() < 2 || codes(favorites).size() < 2); i++) host.idle(100);
        assertEquals(Arrays.asList("P_KIDS_1", "P_KIDS_2"), codes(bookmarks));
        assertEquals(Arrays.asList("P_MOV_1", "P_MOV_2"), codes(favorites));
        assertEquals(1, prompts.size());
        String title = ((TextView) prompts.get(0).findViewById(R.id.title_content)).getText().toString();
        assertTrue(title, title.contains("BesTV_LiteI_DBSC_5.5.1807.4"));

        // the next login prompts again, but the data was copied once
        Intent logined = new Intent("bestv.ott.action.logined").setPackage(host.app().getPackageName());
        host.broadcast(logined);
        host.idle(1000);
        assertEquals(2, prompts.size());
        assertEquals(Integer.valueOf(1), OldProvider.queries.get("com.lanvezo.ott.provider.bookmark"));
        assertEquals(Integer.valueOf(1), OldProvider.queries.get("com.lanvezo.ott.provider.favorite"));

        // another version of the old package: no prompt
        install("BesTV_LiteI_DBSC_5.5.1807.5", 55007);
        host.broadcast(logined);
        host.idle(1000);
        assertEquals(2, prompts.size());
    }

    private void install(String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = OLD;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OLD;
        shadowOf(host.app().getPackageManager()).installPackage(info);
    }

    private List<String> codes(Uri uri) {
        List<String> codes = new ArrayList<>();
        try (Cursor cursor = host.query(uri, null)) {
            while (cursor.moveToNext()) codes.add(cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")));
        }
        return codes;
    }

    /** The old build's bookmark or favourite provider: two rows; it counts the queries. */
    public static class OldProvider extends ContentProvider {
        static final Map<String, Integer> queries = new ConcurrentHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String authority = uri.getAuthority();
            queries.merge(authority, 1, Integer::sum);
            String code = authority.endsWith("bookmark") ? "P_KIDS_" : "P_MOV_";
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int n = 1; n <= 2; n++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals("ItemCode")) row[i] = code + n;
                    if (projection[i].equals("ItemTitle")) row[i] = "Old " + code + n;
                    if (projection[i].equals("CreateTime")) row[i] = "2018070" + n + "120000";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static class Prompts implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> prompts;

        Prompts(List<Activity> prompts) {
            this.prompts = prompts;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            if (activity instanceof DbscUninstallUtilActivity) prompts.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
