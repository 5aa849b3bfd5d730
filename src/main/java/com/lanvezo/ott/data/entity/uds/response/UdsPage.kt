package com.lanvezo.ott.data.entity.uds.response

/**
 * UDS分页数据
 */
data class UdsPage(
        val index: Int = 0
        , val size: Int = 0
        , val total: Int = 0
)
