package com.lanvezo.ott.smart.log

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.utils.LogUtils

/** Writes the click records of home page cells to the log. */
object RecommendQosLogUtil {
    private const val TAG = "RecommendQosLog"

    /** A click on a cell that shows an AI recommended program. */
    fun sendAiRecommendClickLog(floor: Floor?, tab: Tab?, recommend: Recommend?, program: Program?, recId: String?) {
        LogUtils.info(TAG, "[aiRecommendClick] tab=${tab?.code} floor=${floor?.code} cell=${recommend?.uniqueCode}"
                + " program=${program?.code} recId=$recId qos=${program?.recommendStatus?.qosLogParam}")
    }

    /** A click on a cell item. */
    fun recommendClick(floor: Floor?, tab: Tab?, recommend: Recommend?, item: RecommendItem?) {
        LogUtils.info(TAG, "[recommendClick] tab=${tab?.code} floor=${floor?.code} cell=${recommend?.uniqueCode}"
                + " showType=${recommend?.showType} item=${item?.itemCode} title=${item?.title} uri=${item?.uri}")
    }
}
