package com.lanvezo.ott.inside.devtool.utils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Copies the output of a log command (logcat, dmesg) into a file on its own thread, until the
 * command ends or stop() is called. Used by the log services of the developer and diagnosis tools.
 */
public class LogCapture {
    private static final String TAG = "LogCapture";

    /** Where a command's output comes from. */
    public interface Source {
        /** The command's output; closing it ends the command. */
        InputStream open(String[] command) throws IOException;
    }

    /** Called on the capture thread when the copy ends; error is null when the command ended normally or was stopped. */
    public interface Listener {
        void onCaptureEnd(LogCapture capture, Throwable error);
    }

    /** Runs the command as a process (stderr joined to stdout). */
    public static final Source PROCESS = new Source() {
        @Override
        public InputStream open(String[] command) throws IOException {
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            return new FilterInputStream(process.getInputStream()) {
                @Override
                public void close() throws IOException {
                    process.destroy();
                    super.close();
                }
            };
        }
    };

    /** The source every capture reads; tests may replace it (there is no logcat outside Android). */
    public static volatile Source sSource = PROCESS;

    private final String[] mCommand;
    private final String mPath;
    private final Listener mListener;
    private volatile boolean mStopped;
    private volatile InputStream mInput;
    private Thread mThread;

    public LogCapture(String[] command, String path, Listener listener) {
        mCommand = command;
        mPath = path;
        mListener = listener;
    }

    public String getPath() {
        return mPath;
    }

    public synchronized void start() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "log-capture");
        mThread.start();
    }

    /** Ends the command; what was copied so far stays in the file. */
    public void stop() {
        mStopped = true;
        closeInput();
    }

    private void copy() {
        Throwable error = null;
        OutputStream out = null;
        try {
            File file = new File(mPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, true);
            LogUtils.debug(TAG, "run " + Arrays.toString(mCommand) + " into " + mPath);
            mInput = sSource.open(mCommand);
            if (mStopped) {
                closeInput();
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = mInput.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            if (!mStopped) {
                error = e;
                LogUtils.error(TAG, "capture " + Arrays.toString(mCommand) + " failed: " + e);
            }
        } finally {
            closeInput();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (mListener != null) {
            mListener.onCaptureEnd(this, error);
        }
    }

    private void closeInput() {
        InputStream in = mInput;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
