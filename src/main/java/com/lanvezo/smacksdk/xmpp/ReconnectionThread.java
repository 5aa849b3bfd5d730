package com.lanvezo.smacksdk.xmpp;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Thread responsible for performing the reconnection upon a failed connection.
 * 
 */
public class ReconnectionThread extends Thread {

    private ReconnectionListener listener;
    private int retryCount = 0;

    ReconnectionThread() {
    }

    /**
     * Restarts the delay schedule at 10 seconds.
     */
    public void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Sets the listener that will react to reconnection events. It is required to set
     * a listener before Thread.run() is invoked.
     * 
     * @param listener
     *            The listener
     */
    public void setListener(ReconnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The process will try reconnecting until the connection succeds,
            // the user cancels or the maximum number of attempts is exceeded
            while (!this.isInterrupted() && !listener.shouldStop() && listener.canRetry()
                    && listener.isConnectable()) {
                LogUtils.showLog("ReconnectionThread",
                        "Trying to reconnect in " + retryCount + " seconds");

                // Gives up once 11 attempts have run. The waits before that add up to 2×10 + 3×30
                // + 3×60 + 3×300 = 1190 seconds.
                if (retryCount > 10) {
                    LogUtils.showLog("ReconnectionThread",
                            "reach mac reconnect cnt return. wait=" + retryCount);
                    listener.onGiveUp();
                    return;
                }
                // If interrupted while sleeping, onError is called and onGiveUp is not.
                Thread.sleep(getRetryDelay() * 1000L);

                if (listener != null) {
                    listener.onRetry();
                }
                retryCount++;
            }
        } catch (InterruptedException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
    /**
     * Counts 0–1 wait 10 s, 2–4 wait 30 s, 5–7 wait 60 s, and 8 and above wait 300 s.
     */
    private int getRetryDelay() {
        if (retryCount > 7) {
            return 300;
        } else if (retryCount > 4) {
            return 60;
        } else if (retryCount <= 1) {
            return 10;
        } else {
            return 30;
        }
    }


    /**
     * A listener to react to reconnection events
     * 
     */
    interface ReconnectionListener {

        /**
         * An exception occured during the reconnection process
         * 
         * @param e
         */
        void onError(Exception e);

        /**
         * Check this callback to know whether the reconnection should stop
         * 
         * @return true if the reconnection should stop
         */
        boolean shouldStop();

        /**
         * Check this callback to know whether the reconnection should continue
         * 
         * @return true if can retry
         */
        boolean canRetry();

        /**
         * invoked every time the Reconnection manager waits between two
         * connection attempts
         */
        void onRetry();

        /**
         * Check if can be connect
         *
         * @return true if can connect
         */
        boolean isConnectable();

        /**
         * Invoked when the maximum number of attempts is exceeded.
         */
        void onGiveUp();

    }

}
