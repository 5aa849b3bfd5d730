package com.lanvezo.ott.data.entity.uds.response

/**
 * 书签实体类
 */
data class CloudBookmark(
        val categoryCode: String = ""
        , val itemCode: String = ""
        , val uri: String = ""
        , val time: String = ""
        , val title: String = ""
        , private val from: Int = 0
        , private val type: Int = 0
        , val offset: Int = 0
        //分集数的索引
        , val itemIndex: Int = 0
)
