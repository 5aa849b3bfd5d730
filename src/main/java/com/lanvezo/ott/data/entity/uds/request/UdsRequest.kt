/*
 * Base for UDS request bodies, supplying token, user and operator id fields.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.UdsParamTool

/**
 * UDS请求体基类，处理公共字段
 */
open class UdsRequest {
    /**
     * Read once, when each request object is constructed.
     */
    private val accessToken = UdsParamTool.getUdsToken()
    private val bestvUserId = UdsParamTool.getBestUserId()
    private val businessId = UdsParamTool.getOperatorId()

}
