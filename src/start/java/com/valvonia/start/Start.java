package com.valvonia.start;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): Robolectric, as Android's host, creates the Application of the manifest;
 * then the LAUNCHER activity starts, unless the first step starts another; then the steps of -Dsteps run in order,
 * separated by ';', and the screen is printed at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class Start {
    /** A 1080p television screen. */
    public static final String SCREEN = "w1920dp-h1080dp-land-mdpi";

    /** Before the Application is created: on a device the servers are up when the box starts. */
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Servers.stop();
    }

    @Test
    public void run() {
        String steps = System.getProperty("steps", "");
        if (steps.startsWith("${")) steps = "";
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Host host = new Host(System.out);
        String[] list = steps.trim().isEmpty() ? new String[0] : steps.split(";");
        if (list.length == 0 || !list[0].trim().startsWith("start")) host.launch();
        host.idle(1000);
        for (String step : list) {
            System.out.println("> " + step.trim());
            host.run(step);
        }
        host.screen();
        host.close();
    }
}
