package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

/**
 * Reports the remote's system keys, which the platform sends as the "global button" broadcast
 * carrying the KeyEvent; each press is reported once, on key down.
 */
public class SysKeyWatcher {

    public interface OnSysKeyListener {
        void onSysKeyPressed(int keyCode);
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_GLOBAL_BUTTON);
    private OnSysKeyListener mListener;
    private InnerReceiver mReceiver;

    public SysKeyWatcher(Context context) {
        mContext = context;
    }

    public void setOnSysKeyListener(OnSysKeyListener listener) {
        mListener = listener;
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.warn("SysKeyWatcher", "stopWatch: not registered");
            }
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null) {
                return;
            }
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                mListener.onSysKeyPressed(event.getKeyCode());
            }
        }
    }
}
