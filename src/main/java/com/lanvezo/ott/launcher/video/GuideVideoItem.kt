/*
 * GuideVideoItem turns one RecommendItem into a playable guide entry, and each subclass resolves
 * its play URL in its own way. Every requestVideoPlayUrl calls OttDataManager.auth with its own
 * mix of codes and numeric arguments, then blocks on a CountDownLatch until the callback stores
 * the URL taken by getPlayUrlFromBesTVResult. The companion factories build item lists from only
 * the first item of a Recommend. Some factories read ExtraDataSource synchronously; others wait,
 * also by latch, for an EPG or Rx response. The latch is released only inside the callback, so
 * these methods must run on a thread other than the one that delivers callbacks.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam
import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.live.JxScheduleWrapper
import com.lanvezo.widget.utils.PatternUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.CountDownLatch

/**
 * The base keeps the source item, a title that subclasses may replace in their init blocks, and a
 * poster URL fixed at construction.
 */
abstract class GuideVideoItem(protected val item: RecommendItem) {
    /**
     * 视频标题
     */
    var title: String? = item.title

    /**
     * 视频封面图片
     */
    val posterUrl: String? = getPosterUrlFromRecommendItem(item)

    /**
     * Gives callers read access to the protected constructor item.
     */
    val relativeRecommendItem: RecommendItem get() = item

    class JXChannelLiveItem(item: RecommendItem, _title: String, val channelCode: String)
        : GuideVideoItem(item) {

        init {
            // The subclass init runs after the base initializers, so this replaces the title taken
            // from item.title.
            title = _title
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            // result is written by the callback and read after await; CountDownLatch guarantees
            // the write is visible to this thread once await returns.
            var result: String? = null
            val lock = CountDownLatch(1)
            // The channel code goes in the second position with numeric argument 2;
            // JXCategoryLiveItem uses 3 for schedule codes.
            OttDataManager.auth(
                    "",
                    channelCode,
                    "",
                    "1",
                    2,
                    "",
                    object : EpgDataCallBackWithParam {
                        override fun onReceiveEpgData(response: BesTVResult<*>?, extra: Array<Any?>?) {
                            result = getPlayUrlFromBesTVResult(response)
                            lock.countDown()
                        }
                    }
            )
            // The wait has no timeout: if the callback never fires, the caller blocks until it is
            // interrupted.
            lock.await()
            return result
        }

        companion object {
            fun requestJXVideoItem(recommend: Recommend): List<JXChannelLiveItem> {
                LogUtils.warn("GuideVideoController", "requestJXVideoItem inner")
                val ret = mutableListOf<JXChannelLiveItem>()
                // Only the first recommend item is used; an empty items list yields an empty
                // result.
                val recommendItem = recommend.items.getOrNull(0)
                if (recommendItem != null) {
                    val schedules = mutableListOf<JxSchedule>()

                    // The item's uri is parsed for a code, which selects the channel bean; the
                    // wrapper then supplies the channel's current schedule.
                    val param = PatternUtils.parse(recommendItem.uri)
                    val channel = ExtraDataSource.getInstance().getChannelBean(param.code)
                    schedules.add(JxScheduleWrapper.updateDetailChannel(channel).schedule)

                    // schedules always holds exactly one entry here, so at most one item is
                    // produced.
                    for (schedule in schedules) {
                        ret.add(JXChannelLiveItem(recommendItem, schedule.name, schedule.channelCode))
                    }
                }
                return ret

            }
        }
    }

    // 资讯直播项
    class NewsLiveItem(item: RecommendItem)
        : GuideVideoItem(item) {
        /**
         * This is the same value that requestVideoPlayUrl passes to auth directly.
         */
        val channelCode = item.itemCode

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            OttDataManager.auth(
                    "", item.itemCode, "", "1", 2, "",
                    object : EpgDataCallBackWithParam {
                        override fun onReceiveEpgData(response: BesTVResult<*>?, extra: Array<Any?>?) {
                            result = getPlayUrlFromBesTVResult(response)
                            lock.countDown()
                        }
                    }
            )
            lock.await()
            return result
        }
    }

    // 直播栏目滚动直播项
    class JXCategoryLiveItem(
            item: RecommendItem,
            _title: String,
            val scheduleCode: String,
            val startTime: Long,
            val endTime: Long
    )
        : GuideVideoItem(item) {

        init {
            title = _title
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            OttDataManager.auth(
                    "",
                    scheduleCode,
                    "",
                    "1",
                    3,
                    "",
                    object : EpgDataCallBackWithParam {
                        override fun onReceiveEpgData(response: BesTVResult<*>?, extra: Array<Any?>?) {
                            result = getPlayUrlFromBesTVResult(response)
                            lock.countDown()
                        }
                    }
            )
            lock.await()
            if (result != null) {
                // The time window is appended only when auth returned a URL; the values are
                // seconds set by the factory.
                result += "&starttime=$startTime&endtime=$endTime"
            }
            return result
        }

        companion object {


            fun requestJXVideoItem(recommend: Recommend): List<JXCategoryLiveItem> {
                LogUtils.warn("GuideVideoController", "requestJXVideoItem")
                val ret = mutableListOf<JXCategoryLiveItem>()
                val recommendItem = recommend.items.getOrNull(0)
                if (recommendItem != null) {
                    val param = PatternUtils.parse(recommendItem.uri)
                    val category = ExtraDataSource.getInstance().getCategoryBean(param.code)
                            ?: throw Exception("get jx category empty.")
                    // Only the first program is read, with at most its first six schedules; an
                    // empty programs list throws on index 0.
                    val schedules = category.programs[0].schedules.take(6) as MutableList<JxSchedule>
                    for (schedule in schedules) {
                        // Each title joins the program name and the schedule name; the times are
                        // milliseconds divided by 1000 with truncation, so 90999 ms becomes 90.
                        ret.add(JXCategoryLiveItem(recommendItem, category.programs[0].programName + schedule.name,
                                schedule.scheduleCode, schedule.startTimeMills / 1000, schedule.endTimeMills / 1000))
                    }
                }
                return ret
            }
        }
    }

    // 直播系列直播项
    class GuideLoopItem(item: RecommendItem) : GuideVideoItem(item) {
        val categoryCode: String = item.categoryCode
        val itemCode: String = item.itemCode

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            // This auth overload takes only the category and item codes, with the callback as a
            // trailing lambda; the extra parameter is ignored.
            OttDataManager.auth(
                    item.categoryCode,
                    item.itemCode
            ) { response, _ ->
                result = getPlayUrlFromBesTVResult(response)
                lock.countDown()
            }
            lock.await()
            return result
        }
    }

    // 资讯点播项
    class NewsVideoItem(item: RecommendItem, _title: String, val itemCode: String)
        : GuideVideoItem(item) {
        /**
         * The category comes from the recommend item, while itemCode is the code of one loop
         * program that the factory found.
         */
        val categoryCode: String = item.categoryCode

        init {
            title = _title
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            OttDataManager.auth(
                    item.categoryCode,
                    itemCode
            ) { response, _ ->
                result = getPlayUrlFromBesTVResult(response)
                lock.countDown()
            }
            lock.await()
            return result
        }

        companion object {
            @Throws(InterruptedException::class)
            fun requestNewsVideoItem(recommend: Recommend): List<NewsVideoItem> {
                val ret = mutableListOf<NewsVideoItem>()
                val recommendItem = recommend.items.getOrNull(0)
                if (recommendItem != null) {
                    val lock = CountDownLatch(1)
                    // Loop programs are requested for the recommend item's category, and each
                    // returned entry becomes one NewsVideoItem.
                    OttDataManager.getLoopProgramsForLauncher(recommendItem.categoryCode,
                            object : EpgDataCallBack {
                        override fun onReceiveEpgData(response: BesTVResult<*>) {
                            try {
                                // A null result object or null items list returns early with ret
                                // left empty; the finally block still releases the latch.
                                val res = response.resultObj as ItemResult? ?: return
                                val programM6s = res.items ?: return
                                for (m6 in programM6s) {
                                    ret.add(NewsVideoItem(recommendItem, m6.title, m6.code))
                                }
                            } finally {
                                // Counting down in finally means the waiting thread wakes even if
                                // building items throws.
                                lock.countDown()
                            }
                        }
                    })
                    // ret is filled on the callback side and returned only after the latch opens.
                    lock.await()
                }
                return ret
            }
        }
    }

    /**
     * 获取视频URL
     */
    @Throws(InterruptedException::class)
    abstract fun requestVideoPlayUrl(): String?

    protected fun getPlayUrlFromBesTVResult(result: BesTVResult<*>?): String? {
        // A null or unsuccessful result gives null, and so does a missing or empty playURLs list;
        // otherwise the first URL is returned.
        if (result == null || !result.isSuccessed) {
            return null
        }
        return (result.resultObj as AuthResult?)?.playURLs?.getOrNull(0)
    }

    private fun getPosterUrlFromRecommendItem(item: RecommendItem): String? {
        // An empty poster falls back to posterBak, which may itself be empty or null.
        return if (item.poster.isNotEmpty()) item.poster else item.posterBak
    }

    // 节目视频项
    class ProgramItem(item: RecommendItem, private val program: Program)
        : GuideVideoItem(item) {
        val categoryCode: String = program.categoryCode
        val itemCode: String = program.code

        /**
         * Set to true only when the main auth produced no URL and the spotlight lookup was tried.
         */
        private var isSpotlightUrl = false
        init {
            title = program.name
        }

        @Throws(InterruptedException::class)
        override fun requestVideoPlayUrl(): String? {
            var result: String? = null
            val lock = CountDownLatch(1)
            // Unlike the other items, program.type is passed to auth by name.
            OttDataManager.auth(
                    program.categoryCode,
                    program.code,
                    type = program.type
            ) { response, _ ->
                result = getPlayUrlFromBesTVResult(response)
                lock.countDown()
            }
            lock.await()
            // 无播放地址时改用片花地址
            if (result.isNullOrEmpty()) {
                isSpotlightUrl = true
                result = requestSpotlightUrl()
            }
            return result
        }

        @Throws(InterruptedException::class)
        private fun requestSpotlightUrl(): String? {
            // Only the first spotlight is tried; with none, run is skipped and null is returned.
            val spotlight = program.spotlights.getOrNull(0);
            return spotlight?.run {
                var ret: String? = null
                val lock = CountDownLatch(1)
                // The spotlight is authorised by its categoryPath and code, not by the program's
                // category.
                OttDataManager.auth(
                        spotlight.categoryPath, spotlight.code
                ) { response, _ ->
                    ret = getPlayUrlFromBesTVResult(response)
                    lock.countDown()
                }
                lock.await()
                ret
            }
        }

        companion object {
            @Throws(InterruptedException::class)
            fun requestProgramItems(recommend: Recommend): List<ProgramItem> {
                val ret = mutableListOf<ProgramItem>()
                val recommendItem = recommend.items.getOrNull(0)
                // Only recommend items with linkType 15 are handled; any other link type yields an
                // empty list.
                if (recommendItem == null || recommendItem.linkType != 15) {
                    return ret
                }
                // The channel code is the second element of the list parsed from the uri; if it is
                // absent, no request is made.
                val channelCode = RecommendViewJumpUtil.getChannelCode(recommendItem.uri).getOrNull(1)
                if (channelCode != null) {
                    // Only page 1 is fetched, and at most its first six programs are kept.
                    val pageIndex = 1
                    val lock = CountDownLatch(1)
                    OttDataManager.getProgramPage(channelCode, pageIndex)
                            .subscribe(Consumer {
                                try {
                                    val programs = (it.resultObj as ProgramPage?
                                            ?: return@Consumer).programs ?: return@Consumer
                                    for (p in programs.take(6)) {
                                        ret.add(ProgramItem(recommendItem, p))
                                    }
                                } finally {
                                    lock.countDown()
                                }
                            }, Consumer { lock.countDown() }, Action { lock.countDown() })
                    lock.await()
                }
                return ret
            }
        }
    }
}
