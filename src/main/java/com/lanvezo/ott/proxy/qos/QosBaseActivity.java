package com.lanvezo.ott.proxy.qos;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the app's screens: keeps the time the screen was last entered and gives every key event
 * to ProcessGlobalKey before the normal dispatch.
 */
public class QosBaseActivity extends Activity {
    /** When the screen was last started, in ms since the epoch. */
    protected long mEnterCurScreenTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterCurScreenTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        mEnterCurScreenTime = System.currentTimeMillis();
        super.onStart();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ProcessGlobalKey(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook for the keys every screen handles the same way; nothing here.
     */
    protected void ProcessGlobalKey(KeyEvent event) {
    }
}
