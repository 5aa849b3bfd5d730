package com.lanvezo.ott.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.xiri.scene.Scene;
import com.lanvezo.online.activity.TopicVideoPlusActivity;
import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.valvonia.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.function.BooleanSupplier;

public class VoiceSceneTest extends AppTest {

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JSONObject commands() throws Exception {
        return new JSONObject(Scene.current().onQuery()).getJSONObject("_commands");
    }

    /** The activity the last command started (before the host takes it). */
    private Intent started() {
        return shadowOf(host.app()).peekNextStartedActivity();
    }

    @Test
    public void homePageSceneRunsTheGlobalCommandsOnScreenTagsAndSearchesTheRest() throws Exception {
        host.launch();
        waitFor(() -> host.front() instanceof WelcomeActivity);
        host.key("BACK");
        waitFor(() -> host.front() instanceof Launcher);
        JSONObject global = commands();
        for (String command : new String[] {"my TV", "my orders", "home", "play", "exit"}) {
            assertTrue(global.toString(), global.has(command));
        }

        assertEquals("Opening My TV", Scene.say("history"));
        assertEquals("bestv.ott.action.record", started().getAction());
        host.idle(1000);
        assertEquals("Going to the home page", Scene.say("home"));
        assertEquals("bestv.ott.action.launcher.gw", started().getAction());
        host.idle(1000);
        // the launcher is this box's home: "exit" does not leave it
        assertEquals("You are already on the home page", Scene.say("exit"));
        host.idle(500);
        assertTrue(host.front() instanceof Launcher);

        // a phrase no tag owns goes to the box's search app
        ComponentName search = new ComponentName("com.example.search", "com.example.search.SearchActivity");
        shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(search);
        IntentFilter filter = new IntentFilter("bestv.ott.action.search");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(search, filter);
        assertEquals("Searching for weather today", Scene.say("weather today"));
        Intent searchIntent = started();
        assertEquals("bestv.ott.action.search", searchIntent.getAction());
        assertEquals("weather today", searchIntent.getStringExtra("param"));
        host.idle(500);

        // an on-screen tag: the album poster of a program's detail page, once it is scrolled into view
        host.startActivity(new Intent("com.lanvezo.online.detail").putExtra("ItemCode", "P_MOV_1"));
        host.idle(3000);
        assertFalse(commands().has("Summer topic"));
        for (int i = 0; i < 6 && !commands().has("Summer topic"); i++) {
            host.key("DPAD_DOWN");
            host.idle(300);
        }
        assertEquals("Summer topic", Scene.say("Summer topic"));
        waitFor(() -> host.front() instanceof TopicVideoPlusActivity);
    }
}
