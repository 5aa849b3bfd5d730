/*
 * A single shared instance queues delayed first-page loads, keyed by tab code, on one Handler.
 * addTask stores the code and runnable and puts a message at the front of the handler's queue.
 * When the handler processes it, tryStartRunnable removes the entry and posts the runnable 200 ms
 * later. At most max(maxTaskSize, 1) codes are held, and adding past that evicts the oldest. A
 * code already queued is ignored until its entry is removed.
 */
package com.lanvezo.ott.launcher.fragment;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentViewTaskController {

    /**
     * Starts at 0, which addTask treats as a limit of 1.
     */
    private int maxTaskSize;
    private HashMap<String, Runnable> mTabTasks = new HashMap<>();
    private List<String> mTabCodes = new ArrayList<>();
    private static final ContentViewTaskController ourInstance = new ContentViewTaskController();


    public static ContentViewTaskController getInstance() {
        return ourInstance;
    }


    private ContentViewTaskController() {
        taskDelayHandler = new TaskDelayHandler(this);
    }

    /**
     * For example, with a limit of 2 and queued codes [A, B], adding C drops A from the list, the
     * map and the handler's pending messages, leaving [B, C].
     */
    public void addTask(String tabCode, Runnable runnable) {
        if (!mTabCodes.contains(tabCode)) {
            if (mTabCodes.size() >= Math.max(maxTaskSize, 1)) {
                String firstTabCode = mTabCodes.remove(0);
                mTabTasks.remove(firstTabCode);
                taskDelayHandler.removeMessages(0, firstTabCode);
                taskDelayHandler.removeCallbacks(runnable);
                LogUtils.debug("ContentViewImpl", "delayLoad is cancel " + firstTabCode);
            }
            mTabCodes.add(tabCode);
            mTabTasks.put(tabCode, runnable);
            Message message = taskDelayHandler.obtainMessage();
            message.obj = tabCode;
            message.what = 0;
            // Sent to the front of the queue, so this code's message is handled ahead of messages
            // already pending on the handler.
            taskDelayHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    public void deleteTask(String tabCode) {
        if (mTabCodes.contains(tabCode)) {
            mTabCodes.remove(tabCode);
            Runnable runnable = mTabTasks.remove(tabCode);
            taskDelayHandler.removeCallbacks(runnable);
        }
    }

    /**
     * If deleteTask removed the code before its message was handled, nothing runs. Once the
     * runnable is posted, its entry is already gone from the list and map.
     */
    private void tryStartRunnable(String tabCode) {
        if (mTabCodes.contains(tabCode)) {
            mTabCodes.remove(tabCode);
            Runnable runnable = mTabTasks.remove(tabCode);
            taskDelayHandler.postDelayed(runnable, 200);
        }
    }

    private static class TaskDelayHandler extends Handler {
        /**
         * The handler refers to its controller only weakly and skips messages once the controller
         * is gone.
         */
        private final WeakReference<ContentViewTaskController> controllerReference;

        TaskDelayHandler(ContentViewTaskController controller) {
            controllerReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            ContentViewTaskController contentViewTaskController = controllerReference.get();
            if (contentViewTaskController != null) {
                if (msg.obj instanceof String) {
                    contentViewTaskController.tryStartRunnable((String) msg.obj);
                }
            }
        }
    }

    private TaskDelayHandler taskDelayHandler;

    public void setMaxTaskSize(int maxTaskSize) {
        LogUtils.debug("ContentViewImpl", "setMaxTaskSize=" + maxTaskSize);
        this.maxTaskSize = maxTaskSize;
    }
}
