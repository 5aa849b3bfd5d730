/*
 * Chooses which visible GuideVideoView plays its guide video. Visibility, scrolling, surface and
 * lifecycle events each rerun controlPlay. One GuideVideoController is kept per Recommend
 * hashCode, all sharing one GuideVideoPersistent cache and one background handler thread. When a
 * controller's view disappears, the controller moves to another visible view with the same key or
 * is released. controlPlay plays only the view whose video center is nearest, when the holder
 * allows it and the screen is not paused, and tells the holder when playback starts or stops
 * overall.
 */
package com.lanvezo.ott.launcher.video

import android.graphics.Point
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager

class GuideVideoSupportManager : IGuideVideoViewManager {

    companion object {
        private const val TAG = "GuideVideoSupportManager"
    }

    /**
     * Holds only visible views whose recommend was non-null when added.
     */
    private val views = mutableListOf<GuideVideoView>()
    private val controllers = hashMapOf<Int, GuideVideoController>()
    private val persistent = GuideVideoPersistent()

    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * A dedicated looper thread, started once here and handed to every controller.
     */
    private val handler = Handler(HandlerThread("guide_video_handler").apply {
        start()
    }.looper)

    /**
     * Reused as the output of getVideoCenterDistance so no Point is allocated per view.
     */
    private val cachePoint = Point()
    private var viewHolder: IVideoViewHolder? = null
    private var viewPaused = false
    private var playing: GuideVideoView? = null

    fun isGuideVideoPlaying() = playing != null

    /**
     * A view already listed is not added again, but controlPlay still runs, so a repeated call
     * re-evaluates the choice.
     */
    override fun onVideoViewVisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[onVideoViewVisible] view@${view.hashCode()}")
        if(!views.contains(view)) {
            if(view.recommend != null) {
                views.add(view)
                onNewVideoView(view)
            }
        }
        controlPlay()
    }

    private fun onNewVideoView(view: GuideVideoView) {
        val recommend = view.recommend
        if(recommend != null) {
            // Views whose recommends share a hashCode share a controller, which is rebound to the
            // newest view and started again.
            var controller = controllers[recommend.hashCode()]
            if (controller == null) {
                controller =  GuideVideoController(recommend, persistent, handler)
                controllers[recommend.hashCode()] = controller
            }
            controller.view = view
            controller.start()
        }
    }

    override fun onVideoViewInvisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[onVideoViewInvisible] view@${view.hashCode()}")
        views.remove(view)
        controlPlay()
    }

    /**
     * Only the playing view reacts: its video stops at once, and the holder's destroy notice is
     * delayed by 1000 ms. If controlPlay starts a view within that second, it cancels the pending
     * notice.
     */
    override fun onVideoViewScrolling(view: GuideVideoView) {
        if(playing == view) {
            LogUtils.debug(TAG, "[onVideoViewScrolling] view@${view.hashCode()} stop video play")
            val recommend = view.recommend
            recommend?.let {
                val controller = getController(recommend)
                controller?.setPlayVideo(false)
                playing = null
                uiHandler.postDelayed(notifyDestroyWhenScrolling, 1000)
            }

        }
    }

    private val notifyDestroyWhenScrolling = Runnable {
        viewHolder?.onGuideVideoDestroy()
    }

    private fun controlPlay() {

        releaseInvalidController()

        val needPlay = calculateCenterView()
        // A missing holder counts as allowed; a paused screen always blocks playback.
        val couldPlay = (viewHolder?.couldGuideVideoPlay() ?: true) && !viewPaused
        val playBefor = playing
        LogUtils.debug(TAG, "[controlPlay] in center@${needPlay?.hashCode()}, playing before@${playBefor?.hashCode()}, couldPlay=$couldPlay, visible views count=${views.size}")
        // playing is rebuilt from scratch. If view A was playing and is still nearest, nothing is
        // called on it. If B is now nearest, A gets setPlayVideo(false) and B gets
        // setPlayVideo(true).
        playing = null
        views.forEach { view ->
            if(couldPlay && view == needPlay && view == playBefor) { //可播放的并且原先在播放的就不管
                playing = playBefor
            } else {
                val recommend = view.recommend
                recommend?.let {
                    val controller = getController(it)
                    if(couldPlay && view == needPlay) {
                        controller?.setPlayVideo(true)
                        playing = view
                    } else {
                        controller?.setPlayVideo(false)
                    }
                }

            }
        }
        LogUtils.debug(TAG, "[controlPlay] playing now=${playing?.hashCode()}")

        // The holder hears only transitions: none to one playing calls onGuideVideoPlay, and one
        // to none calls onGuideVideoDestroy. Switching from one view to another notifies nothing.
        // Both cases cancel a delayed destroy notice.
        if(playBefor == null && playing != null) {
            uiHandler.removeCallbacks(notifyDestroyWhenScrolling)
            viewHolder?.onGuideVideoPlay()
        } else if(playBefor != null && playing == null) {
            uiHandler.removeCallbacks(notifyDestroyWhenScrolling)
            viewHolder?.onGuideVideoDestroy()
        }
    }

    /**
     * 减少内存的使用，释放掉不需要的控制器
     */
    private fun releaseInvalidController() {
        val invalidControllers = mutableListOf<GuideVideoController>()
        controllers.forEach { (key, controller) ->
            if(!views.contains(controller.view)) {
                // A controller whose view has left, but whose key is still shown by another
                // visible view, is moved to that view and paused instead of released.
                val other = views.firstOrNull { it.recommend?.hashCode() == key }
                if(other != null) {
                    controller.view = other
                    controller.setPlayVideo(false)
                } else {
                    controller.release()
                    invalidControllers.add(controller)
                }
            }
        }
        // Controllers are removed after the loop, so the map is not changed while it is being
        // iterated.
        controllers.values.removeAll(invalidControllers)
    }

    /**
     * getVideoCenterDistance returns false for views to skip and otherwise writes the distance
     * into point. y is compared before x, so distances (50,10) and (5,20) pick the first view.
     */
    private fun calculateCenterView(): GuideVideoView? {
        val point = cachePoint
        val minDistance = Point(Int.MAX_VALUE, Int.MAX_VALUE)
        var ret: GuideVideoView? = null
        views.forEach {
            if(it.getVideoCenterDistance(point)) {
                LogUtils.debug(TAG, "[calculateCenterView] view@${it.hashCode()}, distance=[${point.x},${point.y}]")

                if(point.y < minDistance.y) {
                    minDistance.set(point.x, point.y)
                    ret = it
                } else if(point.y == minDistance.y) {
                    if(point.x < minDistance.x) {
                        minDistance.set(point.x, point.y)
                        ret = it
                    }
                }
            }
        }
        return ret
    }

    private fun getController(recommend: Recommend): GuideVideoController? {
        return controllers[recommend.hashCode()]
    }


    fun setViewHolder(holder: IVideoViewHolder) {
        this.viewHolder = holder
    }

    override fun onVideoSurfaceAvailable(view: GuideVideoView, available: Boolean) {
        if(views.contains(view)) {
            val recommend = view.recommend
            // The non-null assertion relies on views holding only views added with a recommend; an
            // unavailable surface does nothing.
            val controller = getController(recommend!!)
            if(available) {
                controller?.onVideoSurfaceAvailable()
            }
        }
    }

    fun getCurrentPlayUrl(recommend: Recommend): String? {
        val controller = getController(recommend)
        return controller?.currentPlayUrl
    }

    /**
     * Returns null when view is null, no list is cached, or the stored index is outside the list.
     */
    override fun getCurrentRecommendItem(view: GuideVideoView?): RecommendItem? {
        view?.let {
            val items = persistent.getCachedItems(view.recommend)
            val current = persistent.getCurrentIndex(view.recommend)
            return items?.getOrNull(current)?.relativeRecommendItem
        }
        return null
    }

    fun getCurrentIndex(recommend: Recommend): Int {
        return persistent.getCurrentIndex(recommend)
    }

    /**
     * Only a ProgramItem at the current index yields a code.
     */
    fun getCurrentPlayProgramCode(recommend: Recommend): String? {
        val items = persistent.getCachedItems(recommend)
        val current = persistent.getCurrentIndex(recommend)
        val item = items?.getOrNull(current)
        if(item is GuideVideoItem.ProgramItem) {
            return item.itemCode
        }
        return null
    }

    fun onResume() {
        viewPaused = false
        controlPlay()
    }

    /**
     * With viewPaused set, controlPlay stops every view; onResume clears it and chooses again.
     */
    fun onPause() {
        viewPaused = true
        controlPlay()
    }

    fun clearCachedAuthUrls() {
        persistent.clearCachedAuthUrls()
    }


    interface IVideoViewHolder {
        fun couldGuideVideoPlay(): Boolean
        fun onGuideVideoPlay()
        fun onGuideVideoDestroy()
    }
}
