package com.valvonia;

import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.valvonia.start.Host;
import com.valvonia.start.Servers;
import com.valvonia.start.Start;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The base of the tests that run the program as the start command does: the servers are up before Robolectric
 * creates the Application, and the host plays Android's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
public abstract class AppTest {
    protected Host host;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Servers.stop();
    }

    @Before
    public void startHost() {
        host = new Host(System.out);
    }

    @After
    public void closeHost() {
        host.close();
    }

    /** Starts the app and waits for its guide to end on the welcome page (up to 30 s: slow machines take longer). */
    protected void launchToTheWelcomePage() {
        host.launch();
        for (int i = 0; i < 150 && !(host.front() instanceof WelcomeActivity); i++) host.idle(200);
        assertTrue("the welcome page", host.front() instanceof WelcomeActivity);
    }

    /** The app's crash handler has seen nothing that no one caught. */
    protected static void assertNothingCrashed() {
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("HandlerCrash");
        assertTrue(crashes.isEmpty() ? "" : String.valueOf(crashes.get(0).throwable), crashes.isEmpty());
    }
}
