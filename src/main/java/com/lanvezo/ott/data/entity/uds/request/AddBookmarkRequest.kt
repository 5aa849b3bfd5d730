package com.lanvezo.ott.data.entity.uds.request

/**
 * 添加书签请求体
 */
class AddBookmarkRequest(private val bookmarks: List<BookmarkData>) : UdsRequest()
