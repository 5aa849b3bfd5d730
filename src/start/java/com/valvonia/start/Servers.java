package com.valvonia.start;

import com.lanvezo.stubs.ads.AdServer;
import com.lanvezo.stubs.diagnosis.LogUploadServer;
import com.lanvezo.stubs.jd.JdCloudServer;
import com.lanvezo.stubs.ott.OttServer;
import com.lanvezo.stubs.uds.UdsServer;

import java.io.IOException;

/**
 * The servers the program talks to, on this machine: the stand-ins in stubs/ (content, ads, JD cloud, cloud
 * history/favourites, log upload) and Debian's prosody for the multiscreen link (build/prosody.sh).
 */
public final class Servers {
    private Servers() {
    }

    public static void start() throws IOException, InterruptedException {
        OttServer.start();
        AdServer.start();
        JdCloudServer.start();
        UdsServer.start();
        LogUploadServer.start();
        prosody("start");
    }

    public static void stop() throws IOException, InterruptedException {
        OttServer.stop();
        AdServer.stop();
        JdCloudServer.stop();
        UdsServer.stop();
        LogUploadServer.stop();
        prosody("stop");
    }

    public static void prosody(String verb) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("bash", "build/prosody.sh", verb).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("build/prosody.sh " + verb + " failed");
    }
}
