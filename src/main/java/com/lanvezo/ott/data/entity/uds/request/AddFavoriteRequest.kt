package com.lanvezo.ott.data.entity.uds.request

/**
 * 添加收藏请求体
 */
class AddFavoriteRequest(private val favorites:List<FavoriteData>):UdsRequest()
