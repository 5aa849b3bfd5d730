package com.lanvezo.ott.data.entity.uds.request

/**
 * 节目参数
 */
data class CategoryProgramParam(
        private val category: String = "",
        private val item: String = ""
)
