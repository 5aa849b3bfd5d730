package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns what it printed.
 */
public class CommandUtils {

    /**
     * stdout and stderr of the command, lines ended by '\n'; the exception text when it cannot
     * run.
     */
    public static String doExec(String cmd) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder("sh", "-c", cmd);
            builder.redirectErrorStream(true);
            process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Throwable e) {
            LogUtils.error("CommandUtils", "doExec " + cmd + " failed: " + e);
            sb.append(e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
