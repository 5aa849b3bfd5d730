/*
 * Carries one bookmark entry for an upload request; the secondary constructor maps a proxy
 * Bookmark into it, copying codes, uri and title and fixing type to zero.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.TimeUtils
import com.lanvezo.ott.proxy.data.Bookmark

/**
 * 书签数据项
 */
data class BookmarkData(
         private val categoryCode:String
        , private val itemCode:String
        , private val uri:String
        , private val time:String
        , private val title:String
        , private val type:Int = 0
        //一般为播放节目的索引
        , private val itemIndex:Int = 0
        , private val offset:Int) {
    /**
     * Reformats createTime from the yyyyMMddHHmmss pattern to yyyy-MM-dd HH:mm:ss, while
     * episodeIndex fills itemIndex and playTime fills offset.
     */
    constructor(data:Bookmark) : this(
            data.categoryCode,
            data.itemCode,
            data.uri,
            TimeUtils.convertTimeFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
            data.itemTitle,
            0,
            data.episodeIndex,
            data.playTime)
}
