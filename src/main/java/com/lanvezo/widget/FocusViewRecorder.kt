/*
 * Keeps one shared slot for a View, overwritten by each record call and emptied by reset.
 */
package com.lanvezo.widget

import android.view.View

class FocusViewRecorder private constructor() { //记录焦点
    companion object {
        val instance: FocusViewRecorder = FocusViewRecorder()
    }

    //最近记录的焦点
    var recordLastFocusView: View? = null
        /**
         * Outside code can read it but can change it only through the two methods below.
         */
        private set

    fun resetRecordFocus() {
        recordLastFocusView = null
    }

    fun recordLastFocusView(view: View) {
        recordLastFocusView = view
    }
}
