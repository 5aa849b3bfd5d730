/*
 * Shows a channel and program tip inside a parent view that is held weakly. startTipShow inflates
 * the tip on the first call and adds it to the parent with a fixed size and margins read from
 * dimension resources. Each call then updates the text and restarts the hide timer on a Handler.
 * The Handler reaches the controller through a weak reference, so a pending message does not keep
 * the controller alive.
 */
package com.lanvezo.widget.function

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.widget.R
import java.lang.ref.WeakReference

/**
 * 推荐页上层的节目提示，通过handler 5秒后自动隐藏
 */
class RecmdController(private var parent: WeakReference<out View>) {
    private var tipView: RecmdTipView? = null
    /**
     * Only message 0 hides the tip, and it does nothing once the controller has been collected.
     */
    private val mHandler: MyHandler = MyHandler(WeakReference(this))
    private var mTipWidth: Int = 0
    private var mTipHeight: Int = 0
    private var mTipLeft: Int = 0
    private var mTipTop: Int = 0

    init {
        mTipWidth =
            GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.tip_width)
        mTipHeight =
            GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.tip_height)
        mTipLeft =
            GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.tip_left)
        mTipTop =
            GlobalContext.getInstance().context.resources.getDimensionPixelOffset(R.dimen.tip_top)
    }

    companion object {

        class MyHandler(private val recmdController: WeakReference<RecmdController>) :
            Handler() {
            override fun handleMessage(msg: Message?) {
                if (0 == msg?.what) {
                    recmdController.get()?.let {
                        it.tipView?.dismiss()
                    }
                }
                super.handleMessage(msg)
            }
        }

    }

    fun startTipShow(channelName: String?, programName: String?) {
        if (null == tipView) {
            tipView = LayoutInflater.from(parent.get()?.context)
                .inflate(R.layout.recommend_tip, null) as RecmdTipView
            // The params class follows the parent type: a RelativeLayout gets RelativeLayout
            // params and any other parent gets FrameLayout params, each with the same size and
            // margins.
            val layoutParams =
                if (parent.get() is RelativeLayout) RelativeLayout.LayoutParams(
                    mTipWidth,
                    mTipHeight
                ).apply {
                    leftMargin = mTipLeft
                    topMargin = mTipTop
                }
                else
                    FrameLayout.LayoutParams(
                        mTipWidth,
                        mTipHeight
                    ).apply {
                        leftMargin = mTipLeft
                        topMargin = mTipTop
                    }
            (parent.get() as? ViewGroup)?.addView(tipView, layoutParams)
        }
        tipView?.apply {
            setText(channelName, programName)
            if (!this.isShowing) {
                show()
            }
            invalidate()
            // Removing the pending hide before queuing a new one restarts the five-second
            // countdown on every call, so repeated calls keep the tip visible.
            mHandler.removeMessages(0)
            mHandler.sendEmptyMessageDelayed(0, 5 * 1000L)
        }
    }


}
