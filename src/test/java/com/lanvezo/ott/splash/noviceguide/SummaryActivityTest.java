package com.lanvezo.ott.splash.noviceguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.splash.R;
import com.valvonia.AppTest;

import org.junit.Test;

/** The privacy consent screen shows the policies, agree leads to the welcome pages, exit leaves. */
public class SummaryActivityTest extends AppTest {

    private Activity open() {
        return host.startActivity(new Intent().setClassName(host.app(), SummaryActivity.class.getName()));
    }

    @Test
    public void showsThePoliciesAndItsButtonsAct() {
        Activity summary = open();
        View summaryText = summary.findViewById(R.id.title2);
        WebView policy = summary.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, summaryText.getVisibility());

        host.key("DPAD_CENTER");
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(View.GONE, summaryText.getVisibility());
        assertEquals("file:///android_res/raw/privacy_policy.html", shadowOf(policy).getLastLoadedUrl());
        host.key("BACK");
        assertEquals(View.VISIBLE, summaryText.getVisibility());

        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");
        assertEquals("file:///android_res/raw/user_policy.html", shadowOf(policy).getLastLoadedUrl());
        host.key("BACK");
        host.key("DPAD_RIGHT");
        assertEquals(R.id.agree, summary.getCurrentFocus().getId());
        host.key("DPAD_CENTER");
        assertTrue(summary.isFinishing());
        assertEquals(WelcomeActivity.class, host.front().getClass());

        Activity again = open();
        for (int i = 0; i < 3; i++) host.key("DPAD_RIGHT");
        assertEquals(R.id.exit, again.getCurrentFocus().getId());
        host.key("DPAD_CENTER");
        assertTrue(again.isFinishing());
    }
}
