/* Stand-in for the debug timing tool com.sw.debug (not served): logs how long an activity took to show. */
package com.sw.debug.view.modules

import android.app.Activity
import android.os.SystemClock
import android.util.Log

class TimerModule {
    private val started = HashMap<String, Long>()

    fun begin(activity: Activity) {
        started[activity.javaClass.name] = SystemClock.elapsedRealtime()
    }

    fun end(activity: Activity) {
        val start = started.remove(activity.javaClass.name) ?: return
        Log.d("TimerModule", activity.javaClass.simpleName + " shown in " + (SystemClock.elapsedRealtime() - start) + " ms")
    }

    companion object {
        private val instance = TimerModule()

        fun getInstance(): TimerModule = instance
    }
}
