/*
 * Keeps one shared timer through a singleton and uses it to run a single Runnable after a wait
 * given in minutes. The timer thread comes from GlobalContext, and every call on it passes the
 * same id, 3.
 */
package com.lanvezo.ott.launcher.jxlive;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread;

public class LiveTimer {
    private  Runnable mAction;
    private TimerThread mTimerThread;

    public static LiveTimer getInstance() {
        return ourInstance;
    }

    private static LiveTimer ourInstance = new LiveTimer();

    private LiveTimer() {

    }

    public void resetTime(){
        if(mTimerThread!=null){
            mTimerThread.resetTime(3);
        }
    }

    /**
     * The wait is turned into milliseconds, so a waitInMin of 2 gives 2*60*1000 = 120000. The log
     * line shows the previous action because mAction is only replaced after it.
     */
    public void startLiveTimer(Runnable action, int waitInMin){
        if(mTimerThread!=null){
            mTimerThread.resetTask(3);
        }else {
            mTimerThread = GlobalContext.getInstance().getTimerThread();
        }
        LogUtils.error("LiveTimer","init waitInMin=="+waitInMin+"maction="+mAction);
        mAction = action;
        mTimerThread.addTask(3, waitInMin*60*1000, mAction);
    }

    /**
     * Once this nulls the field, the next startLiveTimer fetches the timer thread from
     * GlobalContext again instead of calling resetTask.
     */
    public void release(){
        if(mTimerThread!=null){
            mTimerThread.shutdown(3);
        }
        mTimerThread = null;
    }
}
