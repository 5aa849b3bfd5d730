/*
 * Debounces repeated triggers: each call restarts the delay, and the callback runs once after
 * calls stop for that long.
 */
package com.lanvezo.widget.cell

import android.os.Handler
import android.os.Message

class ScrollEventDebounce(private val delayInMills: Long, private val eventCallback: Runnable) : Handler() {

    fun scrolledEventTrigger() {
        this.removeMessages(0)
        this.sendEmptyMessageDelayed(0, delayInMills)
    }

    override fun handleMessage(msg: Message?) {
        eventCallback.run()
    }
}
