package com.valvonia;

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
}
