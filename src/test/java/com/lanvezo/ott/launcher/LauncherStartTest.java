package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;

import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.valvonia.AppTest;

import org.junit.Test;

public class LauncherStartTest extends AppTest {

    @Test
    public void firstRunGoesThroughTheGuideToTheWelcomePage() {
        host.launch();
        host.idle(12000);
        assertEquals(WelcomeActivity.class, host.front().getClass());
    }
}
