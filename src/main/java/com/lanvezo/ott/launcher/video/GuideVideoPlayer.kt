/*
 * Wraps one BesTVMediaPlayer for one GuideVideoItem. prepare creates the player, attaches any
 * surface already set, sets the URL, preloads and opens a play-log record. Playback starts only
 * once the prepared callback has fired, triggered by start or by a later setSurfaceHolder. Player
 * events go to the error and track handlers, which feed the log and the caller's listeners.
 * release sends the log with a stop type, frees the player on the given handler, and sets a flag
 * that keeps the instance from playing again.
 */
package com.lanvezo.ott.launcher.video

import android.content.Context
import android.os.Handler
import android.view.SurfaceHolder
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener
import com.lanvezo.ott.smart.log.GuideVideoPlayLogStats
import com.lanvezo.ott.utils.LogUtils

//只负责底层的播放操作，和日志的捕获
class GuideVideoPlayer(_context: Context, _handler: Handler, _item: GuideVideoItem) {

    companion object {
        private const val TAG = "GuideVideoController"
    }

    private val context: Context = _context.applicationContext
    private val handler = _handler
    private val item = _item

    private var player: BesTVMediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null

    /**
     * released is set only by release and never reset; playing stops play from being called twice
     * on one player.
     */
    private var released = false
    private var prepared = false
    private var playing = false

    /**
     * The holder is stored even before prepare so that prepare can attach it; if the player is
     * already prepared but not yet playing, supplying the surface starts playback here.
     */
    fun setSurfaceHolder(holder: SurfaceHolder) {
        surfaceHolder = holder
        player.run {
            if(this != null && !released) {
                player?.setSurfaceHolder(holder)

                if(prepared && surfaceHolder != null && !playing) {
                    playing = true
                    player?.play()
                }
            }
        }
    }

    private var preparedListener: (() -> Unit)? = null
    fun setOnPreparedListener(listener: () -> Unit) {
        preparedListener = listener
    }

    private var completionListener: ( () -> Unit)? = null
    fun setOnCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    private var errorListener: (() -> Unit)? = null
    fun setOnErrorListener(listener: () -> Unit) {
        errorListener = listener
    }


    fun prepare(playUrl: String) {
        // The event callback reads param1 to param3 as source, group and event type; errors pass
        // param4 and param5 as what and extra, and track info passes param7, param8, param5,
        // param4 and param6 as download speed, play speed, fluent time, duration and ad time.
        player = BesTVMediaPlayer(context) {
            if (it.param1 == BesTVMediaPlayerEvent.SOURCE_PLAYER && it.param2 == BesTVMediaPlayerEvent.GROUP_PLAY_STATE
                && it.param3 == BesTVMediaPlayerEvent.EVENT_ERROR) {
                onError(it.param4, it.param5)
            } else if (it.param1 == BesTVMediaPlayerEvent.SOURCE_PLAYER && it.param2 == BesTVMediaPlayerEvent.GROUP_PLAY_STATE
                && it.param3 == BesTVMediaPlayerEvent.EVENT_INFO_TRACK) {
                onPlayingTrack(
                    it.param7,
                    it.param8,
                    it.param5,
                    it.param4,
                    player?.ifAD() ?: false,
                    it.param6
                )
            }
        }
        player?.apply {
            setOnPreparedListener(object : IPreparedListener {
                override fun onPrepared() {
                    this@GuideVideoPlayer.onPrepared()
                }
            })
            setOnCompletionListener(object : ICompletionListener {
                override fun onCompletion() {
                    videoLog?.onPlayCompletion()
                    completionListener?.invoke()
                }

            })
            // A surface set before prepare is attached here; later surfaces reach the player
            // through setSurfaceHolder.
            surfaceHolder?.let { setSurfaceHolder(it) }
            setPlayUrl(playUrl)
            preLoad()
            buildVideoPlayLog(playUrl)
        }

    }

    private var videoLog: GuideVideoPlayLogStats? = null


    private fun onPlayingTrack(
        nDownloadSpeed: Int,
        nVodPlaySpeed: Int,
        nFluentTime: Int,
        nDuration: Int,
        ifAD: Boolean,
        adTime: Int
    ) {
        videoLog?.onPlayInfoTrack(
            nDownloadSpeed,
            nVodPlaySpeed,
            nFluentTime,
            nDuration,
            ifAD,
            adTime,
            null
        )
    }

    private fun onError(what: Int, extra: Int) {
        LogUtils.warn(TAG, "[onPlayVideoError] what=$what, extra=$extra")
        videoLog?.onPlayError(what, extra)
        errorListener?.invoke()
    }

    /**
     * A prepared callback arriving after release is ignored, so neither the log nor the listener
     * sees it; playback itself is not started here.
     */
    private fun onPrepared() {
        if(!released) {
            prepared = true
            videoLog?.onPrepared()
            preparedListener?.invoke()
        }
    }

    /**
     * Unlike setSurfaceHolder, this does not require a surface holder before calling play.
     */
    fun start() {
        if(player != null && !released && prepared && !playing) {
            playing = true
            player?.play()
        }
    }

    /**
     * The log is sent and dropped first so later callbacks cannot write to it. The player
     * reference is cleared at once, so start and setSurfaceHolder become no-ops, while the actual
     * release runs later on the handler's thread.
     */
    fun release(stopType: Int) {
        videoLog?.sendPlayLog(stopType)
        videoLog = null

        val p = player
        player = null
        playing = false

        handler.post {
            p?.release()
        }

        released = true
    }



    /**
     * Per item type: category live sets playType 2 with schedule code and start and end times;
     * channel and news live set 3 with the channel code; loop, news video and program items set 1
     * with category and item codes. Titles go to elementName for the two JX live types and to
     * categoryName otherwise, and unused fields stay empty strings.
     */
    private fun buildVideoPlayLog(videoUrl: String) {
        videoLog = GuideVideoPlayLogStats()

        // The qualified name of GuideVideoController, not of this class, fills the package name
        // field.
        val packageName = GuideVideoController::class.qualifiedName

        var playType = 0
        var elementCategoryCode = ""
        var elementCode = ""
        var categoryName = ""
        var elementName = ""
        var paramColumnCode = ""
        var paramElementCode = ""
        var startTime = ""
        var endTime = ""

        //多种场景
        when (item) {
            is GuideVideoItem.JXCategoryLiveItem -> {
                elementName = item.title ?: ""
                playType = 2
                paramColumnCode = item.scheduleCode ?: ""
                startTime = item.startTime.toString()
                endTime = item.endTime.toString()
            }
            is GuideVideoItem.JXChannelLiveItem -> {
                elementName = item.title ?: ""
                playType = 3
                paramColumnCode = item.channelCode ?: ""
            }
            is GuideVideoItem.GuideLoopItem -> {
                categoryName = item.title ?: ""
                playType = 1
                elementCategoryCode = item.categoryCode ?: ""
                elementCode = item.itemCode ?: ""
            }
            is GuideVideoItem.NewsVideoItem -> {
                categoryName = item.title ?: ""
                playType = 1
                elementCategoryCode = item.categoryCode ?: ""
                elementCode = item.itemCode ?: ""
            }
            is GuideVideoItem.NewsLiveItem -> {
                categoryName = item.title ?: ""
                paramColumnCode = item.channelCode ?: ""
                playType = 3
            }
            is GuideVideoItem.ProgramItem -> {
                categoryName = item.title ?: ""
                elementCategoryCode = item.categoryCode ?: ""
                elementCode = item.itemCode ?: ""

                playType = 1
            }
        }

        // Arguments are positional; the literal values are the same for every item type.
        videoLog?.onDoPlay(
            4,
            elementCode,
            elementCategoryCode,
            videoUrl,
            playType,
            2,
            0,
            "",
            packageName,
            categoryName,
            "",
            "",
            "",
            "",
            paramColumnCode,
            elementName,
            "",
            startTime,
            endTime,
            ""
        )
    }

}
