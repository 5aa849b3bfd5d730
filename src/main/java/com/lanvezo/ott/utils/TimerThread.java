package com.lanvezo.ott.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * A background thread running delayed tasks kept in numbered slots. Each slot holds one task and
 * its delay; resetTime restarts the wait of a slot, resetTask and shutdown drop it.
 */
public class TimerThread {
    private static final String TAG = "TimerThread";

    private final HandlerThread mThread;
    private final Handler mHandler;
    private final SparseArray<Slot> mSlots = new SparseArray<>();

    private static class Slot {
        final long delayMs;
        final Runnable action;
        final Runnable wrapper;

        Slot(long delayMs, Runnable action, Runnable wrapper) {
            this.delayMs = delayMs;
            this.action = action;
            this.wrapper = wrapper;
        }
    }

    public TimerThread() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Runs action once, delayMs after this call (or after the last resetTime of the slot). A task
     * already in the slot is replaced.
     */
    public synchronized void addTask(final int id, long delayMs, final Runnable action) {
        resetTask(id);
        if (action == null) {
            return;
        }
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerThread.this) {
                    Slot slot = mSlots.get(id);
                    if (slot == null || slot.wrapper != this) {
                        return;
                    }
                    mSlots.remove(id);
                }
                try {
                    action.run();
                } catch (Throwable e) {
                    LogUtils.error(TAG, "task " + id + " failed: " + e);
                }
            }
        };
        mSlots.put(id, new Slot(delayMs, action, wrapper));
        mHandler.postAtTime(wrapper, this, SystemClock.uptimeMillis() + Math.max(0, delayMs));
    }

    /**
     * Starts the wait of the slot's task again from now.
     */
    public synchronized void resetTime(int id) {
        Slot slot = mSlots.get(id);
        if (slot != null) {
            mHandler.removeCallbacks(slot.wrapper);
            mHandler.postAtTime(slot.wrapper, this, SystemClock.uptimeMillis() + Math.max(0, slot.delayMs));
        }
    }

    public synchronized boolean hasTask(int id) {
        return mSlots.get(id) != null;
    }

    /**
     * Drops the slot's task without running it.
     */
    public synchronized void resetTask(int id) {
        Slot slot = mSlots.get(id);
        if (slot != null) {
            mHandler.removeCallbacks(slot.wrapper);
            mSlots.remove(id);
        }
    }

    /**
     * Stops the slot's task. The thread stays for the other slots.
     */
    public void shutdown(int id) {
        resetTask(id);
    }
}
