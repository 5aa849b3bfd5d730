/*
 * Runs a rotating guide cell for one recommendation: it builds a list of items, shows each item's
 * title, indicator and poster, and can fetch a play URL and play a video before moving to the next
 * item. The item list and the current index live in the shared GuideVideoPersistent, keyed by
 * recommend, so a later controller for the same recommend resumes from that cache instead of
 * parsing again. The data path is start, then parseRecommend or the cache, then displayItem,
 * poster load, doVideoAuth, player, and finally displayNextItem, which loops back. Every
 * asynchronous callback checks again that the attached view still shows this recommend before
 * touching it. Callers set view, then call start(), and call release() to stop rotation and free
 * the player.
 */
package com.lanvezo.ott.launcher.video

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.throttle.ThrottleProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.lanvezo.widget.utils.PatternUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * playerHandler is only handed on to each GuideVideoPlayer this controller creates.
 */
class GuideVideoController(private val recommend: Recommend,
                           private val persistent: GuideVideoPersistent,
                           private val playerHandler: Handler) {

    /**
     * Guards start() against running twice, and stops displayNextItem from advancing after
     * release().
     */
    private var started = false
    /**
     * All view updates and auto-switch timers are posted here, which lets release() cancel every
     * pending one with a single call.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var player: GuideVideoPlayer? = null
    /**
     * Must be set before start(). With a null view, view?.recommend is null, so start() returns
     * without doing anything. release() clears it.
     */
    var view: GuideVideoView? = null
    /**
     * When false, items are shown as posters only and switch every INTERVAL_AUTO_SWITCH ms.
     */
    private var playVideo = true
    /**
     * Holds the URL handed to the current player. releasePlayer() resets it to null.
     */
    var currentPlayUrl: String? = null
        private set

    fun start() {
        if (view?.recommend != recommend) {
            return
        } else if (started) {
            LogUtils.debug(TAG, "[start] controller@${hashCode()} already started")
            return
        }

        started = true
        LogUtils.debug(TAG, "[start] controller@${hashCode()} started")

        // Cached items skip parsing and show the item at the stored index.
        if (persistent.isRecommendItemsCached(recommend)) {
            displayCurrentItemOnUiThread()
        } else {
            parseRecommend(recommend)
        }
    }

    /**
     * Frees any previous player, updates title and indicator, then loads the poster. Only after
     * the load succeeds or fails does it go on, either to video auth or to a timed switch.
     */
    private fun displayItem(item: GuideVideoItem, position: Int, count: Int) {
        val view = view ?: return
        if (view.recommend != recommend) {
            return
        }

        // Cancels a pending switch so that two timers cannot advance the index twice.
        uiHandler.removeCallbacks(displayNextItem)
        if (player != null) {
            releasePlayer(2)
        }

        LogUtils.debug(TAG, "[displayItem] controller@${hashCode()} ${position + 1}/$count")

        view.updateTitle(item.title)
        view.updateIndicator(position, count)

        ImageUtils.displayImageView(view.context, item.posterUrl, object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                onLoaded(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // The failed target is cleared on the main thread, and the poster is then set to
                // null.
                uiHandler.post {
                    ImageUtils.clearTarget(view.context, this)
                }
                onLoaded(null)
            }

            private fun onLoaded(bitmap: Drawable?) {
                view.updatePoster(bitmap)
                view.setPosterVisibility(View.VISIBLE)

                if (playVideo) {
                    doVideoAuth(item)
                } else {
                    uiHandler.removeCallbacks(displayNextItem)
                    uiHandler.postDelayed(displayNextItem, INTERVAL_AUTO_SWITCH)
                }
            }
        }, 0)
    }

    /**
     * A cached URL is used right away. Otherwise the request runs on a computation thread and the
     * result is delivered on the main thread, with a null result turned into "".
     */
    internal fun doVideoAuth(item: GuideVideoItem) {
        val playUrl = persistent.getCachedAuthUrl(item)
        if (playUrl != null) {
            LogUtils.debug(TAG, "[doVideoAuth] controller@${hashCode()}, get url from cache=$playUrl")
            onVideoAuthCompleted(item, playUrl)
        } else {
            Observable.create<String> { emitter ->
                val result = item.requestVideoPlayUrl() ?: ""
                emitter.onNext(result)
            }.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                        LogUtils.debug(TAG, "[doVideoAuth] controller@${hashCode()}, get url=$result")
                        onVideoAuthCompleted(item, result)
                    }
        }
    }

    private fun onVideoAuthCompleted(item: GuideVideoItem, playUrl: String) {
        // The URL is cached before the view check, so a result that arrives after the view has
        // changed is still stored. An empty result is passed to the cache as well.
        persistent.cacheAuthUrl(item, playUrl)

        val view = view ?: return
        if (view.recommend != recommend) {
            return
        }

        // An empty URL, or active throttling, leaves the poster showing and moves on after 5 s
        // instead of playing.
        if (TextUtils.isEmpty(playUrl) || ThrottleProxy.getInstance().isThrottling) {
            uiHandler.removeCallbacks(displayNextItem)
            uiHandler.postDelayed(displayNextItem, INTERVAL_AUTO_SWITCH)
        } else {
            LogUtils.debug(TAG, "[onVideoAuthCompleted] controller@${hashCode()}, start play video, url=$playUrl")

            if (player != null) {
                releasePlayer(2)
            }
            currentPlayUrl = playUrl
            val context = view.context
            // Normal completion switches to the next item at once, while an error waits
            // INTERVAL_AUTO_SWITCH first.
            val player = GuideVideoPlayer(context, playerHandler, item)
            this.player = player
            player.apply {
                setOnPreparedListener { onPlayerPrepared() }
                setOnCompletionListener { onPlayVideoCompletion(false) }
                setOnErrorListener { onPlayVideoCompletion(true) }
                prepare(playUrl)
            }
        }
    }

    /**
     * Ignored if video was disabled or the player was released while it was preparing. If the view
     * has no surface holder yet, the player is not started here.
     */
    private fun onPlayerPrepared() {
        val view = view ?: return
        if (view.recommend != recommend) {
            return
        } else if (playVideo.not() || player == null) {
            return
        }

        LogUtils.debug(TAG, "[onPlayerPrepared] controller@${hashCode()}")

        uiHandler.post {
            // Reads player again because it may have been released between posting and running.
            val player = player ?: return@post
            view.setPosterVisibility(View.GONE)
            val surfaceHolder = view.videoSurfaceHolder ?: return@post
            player.setSurfaceHolder(surfaceHolder)
            player.start()
        }
    }

    /**
     * Re-attaches the view's current surface holder to the live player, if there is one. It does
     * not start playback.
     */
    fun onVideoSurfaceAvailable() {
        val view = view ?: return
        if (playVideo.not() || view.recommend != recommend) {
            return
        }

        LogUtils.debug(TAG, "[onVideoSurfaceAvailable] controller@${hashCode()}")
        val surfaceHolder = view.videoSurfaceHolder
        val player = player
        if (player != null && surfaceHolder != null) {
            player.setSurfaceHolder(surfaceHolder)
        }
    }

    /**
     * Releases with type 0, whereas the other paths use 2. The next item then follows after 0 ms,
     * or after 5000 ms on error.
     */
    private fun onPlayVideoCompletion(isError: Boolean) {
        releasePlayer(0)

        val view = view ?: return
        if (view.recommend != recommend) {
            return
        }

        val delay = if (isError) INTERVAL_AUTO_SWITCH else 0L

        uiHandler.removeCallbacks(displayNextItem)
        uiHandler.postDelayed(displayNextItem, delay)
    }

    /**
     * Clears currentPlayUrl even when no player exists.
     */
    private fun releasePlayer(type: Int) {
        currentPlayUrl = null
        player?.release(type)
        player = null
    }

    /**
     * Show types 4 and 9 map items synchronously. Types 5, 10 and 13 request items on a
     * computation thread and fall back to displayNormalRecommend on error. Any other type shows
     * nothing. Each success resets the index to 0 before displaying.
     */
    private fun parseRecommend(recommend: Recommend) {
        val list = ArrayList<GuideVideoItem>()
        when (recommend.showType) {
            4 -> {
                recommend.items.mapTo(list) {
                    GuideVideoItem.GuideLoopItem(it)
                }

                persistent.setCurrentIndex(recommend, 0)
                persistent.setCachedItems(recommend, list)
                displayCurrentItemOnUiThread()
            }

            5 -> {
                // No observeOn is used, so the success callback runs on the computation thread.
                // displayCurrentItemOnUiThread then hops to the main thread.
                Observable.create<List<GuideVideoItem.NewsVideoItem>> { emitter ->
                    val result = GuideVideoItem.NewsVideoItem.requestNewsVideoItem(recommend)
                    emitter.onNext(result)
                }.subscribeOn(Schedulers.computation())
                        .subscribe({ result ->
                            persistent.setCurrentIndex(recommend, 0)
                            persistent.setCachedItems(recommend, result)
                            displayCurrentItemOnUiThread()
                        }, { e ->
                            LogUtils.warn(TAG, "[parseRecommend] controller@${hashCode()} parse failed", e)
                            displayNormalRecommend()
                        })
            }

            9 -> {
                recommend.items.mapTo(list) {
                    GuideVideoItem.NewsLiveItem(it)
                }

                persistent.setCurrentIndex(recommend, 0)
                persistent.setCachedItems(recommend, list)
                displayCurrentItemOnUiThread()
            }

            10 -> {
                Observable.create<List<GuideVideoItem.ProgramItem>> { emitter ->
                    val result = GuideVideoItem.ProgramItem.requestProgramItems(recommend)
                    emitter.onNext(result)
                }.subscribeOn(Schedulers.computation())
                        .subscribe({ result ->
                            persistent.setCurrentIndex(recommend, 0)
                            persistent.setCachedItems(recommend, result)
                            displayCurrentItemOnUiThread()
                        }, { e ->
                            LogUtils.warn(TAG, "[parseRecommend] controller@${hashCode()} parse failed", e)
                            displayNormalRecommend()
                        })
            }

            // Items depend on the pattern type of the first item's uri. Any type other than 1 or 2
            // emits nothing, so neither callback runs and the cell stays empty.
            13 -> {
                Observable.create<List<GuideVideoItem>> { emitter ->
                    val recommendItem = recommend.items.getOrNull(0)
                    if (recommendItem == null) {
                        emitter.onError(Exception("recommendItem is null."))
                    } else {
                        val params = PatternUtils.parse(recommendItem.uri)
                        if (params.type == 1) {
                            GuideVideoItem.JXChannelLiveItem.requestJXVideoItem(recommend).let {
                                emitter.onNext(it)
                            }
                        } else if (params.type == 2) {
                            GuideVideoItem.JXCategoryLiveItem.requestJXVideoItem(recommend).let {
                                emitter.onNext(it)
                            }
                        }
                    }
                }.subscribeOn(Schedulers.computation())
                    .subscribe({ result ->
                        persistent.setCurrentIndex(recommend, 0)
                        persistent.setCachedItems(recommend, result)
                        displayCurrentItemOnUiThread()
                    }, { e ->
                        LogUtils.warn(TAG, "[parseRecommend] controller@${hashCode()} parse failed", e)
                        displayNormalRecommend()
                    })
            }
            else ->{
            }
        }
    }

    /**
     * Returns silently when nothing is cached or the stored index is out of range, for example an
     * empty list at index 0.
     */
    private fun displayCurrentItemOnUiThread () {
        val items = persistent.getCachedItems(recommend)
        val index = persistent.getCurrentIndex(recommend)
        val item = items?.getOrNull(index) ?: return
        uiHandler.post {
            displayItem(item, index, items.size)
        }
    }

    /**
     * Advances and wraps the index. With 3 items, index 2 becomes 3, and since 3 is not below
     * count 3 it resets to 0. With no cached list, count is 0, the index becomes 0, and the
     * display call finds no item.
     */
    private val displayNextItem = Runnable {
        if (started.not()) {
            return@Runnable
        }

        val list = persistent.getCachedItems(recommend)
        val count = list?.size ?: 0

        var index = persistent.getCurrentIndex(recommend)
        index += 1
        if (index < 0 || index >= count) {
            index = 0
        }
        persistent.setCurrentIndex(recommend, index)

        displayCurrentItemOnUiThread()
    }

    /**
     * Fallback used when item requests fail. It shows the first recommend item statically, using
     * posterBak when poster is empty, with indicator (0, 0) and no rotation.
     */
    private fun displayNormalRecommend() {
        val view = view ?: return
        if (view.recommend != recommend) {
            return
        }

        LogUtils.debug(TAG, "[displayNormalRecommend] controller@${hashCode()}")

        val item = recommend.items.getOrNull(0) ?: return
        val imageUrl = if (item.poster.length > 0) item.poster else item.posterBak

        uiHandler.post {
            view.updateTitle(item.title)
            view.updateIndicator(0, 0)

            ImageUtils.displayImageView(view.context, imageUrl, object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.updatePoster(resource)
                    view.setPosterVisibility(View.VISIBLE)
                }
            }, 0)
        }
    }

    /**
     * Pending switches are removed first so that no runnable fires against a cleared view.
     */
    fun release() {
        LogUtils.debug(TAG, "[release] controller@${hashCode()}")

        uiHandler.removeCallbacksAndMessages(null)
        view = null
        started = false
        releasePlayer(2)
    }

    /**
     * Only acts on a real change. Disabling frees the player. In both cases the current item is
     * shown again, which either restarts video auth or schedules a 5 s switch.
     */
    fun setPlayVideo(enabled: Boolean) {
        if (playVideo != enabled) {
            playVideo = enabled
            LogUtils.debug(TAG, "[setPlayVideo] controller@${hashCode()} enabled=$enabled")
            if (enabled.not()) {
                releasePlayer(2)
            }
            val view = view ?: return
            if (view.recommend == recommend) {
                displayCurrentItemOnUiThread()
            }
        }
    }

    companion object {
        private const val TAG = "GuideVideoController"
        /**
         * 5 × 1000 = 5000 ms, used for poster-only items, failed auth and playback errors.
         */
        private const val INTERVAL_AUTO_SWITCH = 5 * 1000L
    }
}
