/*
 * Shows a full-screen ten-second countdown, then opens the screen saver or a default frame.
 * tryShow loads the images on an io thread and hands the result to drawableConsumer on the main
 * thread, or to drawableErrorConsumer on failure. Both handlers set screenItem, which is null when
 * the load fails or finds no images, and then call showCountDownDialog to open the dialog and
 * start the timer. Each tick updates the title, and the last tick chooses between ScreenSaver and
 * the default frame. dismiss, which also runs on any key release, stops both subscriptions and
 * reports the default-frame state to the listener.
 */
package com.lanvezo.ott.throttle.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.screensaver.ScreenSaver
import com.lanvezo.ott.screensaver.loader.AdContentTask
import com.lanvezo.ott.screensaver.loader.DrawableLoader
import com.lanvezo.ott.screensaver.loader.PowerOnTask
import com.lanvezo.ott.throttle.R
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CountDownDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    companion object {
        private const val TAG = "CountDownDialog"
    }

    private var mDefaultSaverListener: DefaultSaver? = null
    private val countDownTitleString: String
    private var screenItem: ScreenSaverItem? = null
    private var countDownDispose: Disposable? = null
    private var getDrawableDispose: Disposable? = null

    init {
        setContentView(R.layout.dialog_count_down_layout)
        this.countDownTitleString = context.getString(R.string.count_down_title)
    }

    /**
     * Runs on the main thread for each tick, with time going from 0 to 10, so the title counts
     * down from 10 to 0 through the format string.
     */
    private val countDownScheduler = Consumer<Long> { time ->
        LogUtils.showLog(TAG, "count down time = $time")
        val title = String.format(countDownTitleString, 10 - time)
        findViewById<TextView>(R.id.count_down_text).text = title
        // The isShowing check skips the final action if the dialog was closed before the last tick
        // arrived.
        if (time == 10L && isShowing) {
            if (screenItem != null) {
                // Dismissing first keeps the listener quiet, because dismiss only reports to it
                // when screenItem is null.
                this@CountDownDialog.dismiss()
                goToScreenSaver(this@CountDownDialog.screenItem)
            } else {
                // Without images the dialog stays open and reveals the default frame until a key
                // or another dismiss closes it.
                mDefaultSaverListener?.onDefaultSaverShow()
                showDefault()
            }
        }
    }

    /**
     * Emits 0 at once and then 1 to 10 at one-second steps, so tick 10 comes about ten seconds
     * after the dialog shows.
     */
    private val countDownObservable = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)

    private fun goToScreenSaver(screenItem: ScreenSaverItem?): Boolean {
        LogUtils.debug(TAG, "[startScreenSave]")
        return if (screenItem == null) {
            LogUtils.warn(TAG, "[startScreenSave] ssItem is null")
            false
        } else {
            val imgs = screenItem.imgs
            if ((imgs?.size ?: 0) <= 0) {
                LogUtils.warn(TAG, "[startScreenSave] no available resource")
                false
            } else {
                ScreenSaver.showScreenSaver(context, screenItem)
                true
            }
        }
    }

    private val drawableConsumer = Consumer<ScreenSaverItem> { ssItem ->
        LogUtils.showLog(TAG, "success drawable = $ssItem")
        // A null or empty image list is treated like a load error, so the countdown ends on the
        // default frame.
        this.screenItem = if (ssItem.imgs.isNullOrEmpty()) null else ssItem
        showCountDownDialog()
    }

    private fun showCountDownDialog() {
        show()
        // Disposing the previous timer means a repeated show restarts the count at 10 instead of
        // running two timers.
        countDownDispose?.dispose()
        countDownDispose = countDownObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownScheduler)
    }

    private fun showDefault() {
        val dialog = findViewById<FrameLayout>(R.id.default_error_dialog)

        dialog.visibility = View.VISIBLE
    }

    private val drawableErrorConsumer = Consumer<Throwable> {
        LogUtils.showLog(TAG, "error drawable")
        // Clearing the item after a failed load sends the end of the countdown down the
        // default-frame path.
        this.screenItem = null

        showCountDownDialog()
    }

    // Loads the screen saver images on subscription and emits them as one item
    private val drawableObservable = Observable.create<ScreenSaverItem> { emitter ->
        val loader = DrawableLoader(GlobalContext.getInstance().context)
        loader.addLoadTask(PowerOnTask())
        loader.addLoadTask(AdContentTask())
        val item = ScreenSaverItem()
        item.imgs = loader.startLoad()
        emitter.onNext(item)
        emitter.onComplete()
    }

    private fun loadDrawables(): List<ScreenSaverImage> {
        val context = GlobalContext.getInstance().context
        val loader = DrawableLoader(context)
        loader.addLoadTask(PowerOnTask())
        loader.addLoadTask(AdContentTask())
        return loader.startLoad()
    }

    fun tryShow() {
        // Only the latest load may open the dialog, because an earlier pending load is cancelled
        // first.
        getDrawableDispose?.dispose()
        getDrawableDispose = drawableObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawableConsumer, drawableErrorConsumer)
    }

    override fun dismiss() {
        if (screenItem == null) {
            // The frame's visibility is read before the next line hides it, so isShow tells
            // whether the default frame had actually appeared.
            mDefaultSaverListener?.onDefaultSaverDismiss(findViewById<FrameLayout>(R.id.default_error_dialog).visibility == View.VISIBLE)
        }
        findViewById<FrameLayout>(R.id.default_error_dialog).visibility = View.GONE
        getDrawableDispose?.dispose()
        // Disposing the timer stops a pending final tick from acting after the dialog has closed.
        countDownDispose?.dispose()
        super.dismiss()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        dismiss()
        return super.onKeyUp(keyCode, event)
    }

    /**
     * onDefaultSaverShow fires when the countdown ends without images, and onDefaultSaverDismiss
     * fires on dismiss only when no images were loaded.
     */
    interface DefaultSaver {
        fun onDefaultSaverShow()
        fun onDefaultSaverDismiss(isShow: Boolean)
    }

    fun setDefaultSaverListener(saver: DefaultSaver?){
        mDefaultSaverListener = saver
    }
}
