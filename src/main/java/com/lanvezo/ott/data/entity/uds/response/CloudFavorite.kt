package com.lanvezo.ott.data.entity.uds.response

/**
 * 收藏夹实体类
 */
data class CloudFavorite(
        val categoryCode:String = ""
        , val itemCode:String = ""
        , val uri:String = ""
        , val time:String=""
        , val title:String = ""
        , private val from:Int = 0
)
