/*
 * Holds a page of cloud bookmarks and reduces them to category and item code pairs.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * 书签请求响应体
 */
data class BookmarkResult(
        val page: UdsPage? = null
        , val data: List<CloudBookmark>? = null
):UdsDataResult() {
    override fun programParam():List<CategoryProgramParam>? {
        data?.let {
            return data.map { item->
                CategoryProgramParam(item.categoryCode, item.itemCode)
            }
        }
        // A null data list gives an empty list, so callers never receive null here.
        return emptyList()
    }
}
