/*
 * Holds one favorite entry for an upload request, built either directly or from a proxy Favorite
 * through the secondary constructor.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.TimeUtils
import com.lanvezo.ott.proxy.data.Favorite

/**
 * 收藏夹数据实体类
 */
data class FavoriteData(
        private val categoryCode:String
        ,private val itemCode: String
        , private val uri: String
        , private val time: String
        , private val title:String) {

    /**
     * Copies codes, uri and title across unchanged and converts createTime into the dashed,
     * colon-separated layout.
     */
    constructor(data:Favorite):this(
            data.categoryCode,
            data.itemCode,
            data.uri,
            TimeUtils.convertTimeFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
            data.itemTitle
    )
}
