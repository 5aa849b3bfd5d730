package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import java.io.Serializable

/**
 * A program (VOD item) as the EPG server sends it: in a channel's program page, as the AI pick of a
 * recommend cell, or converted from a search hit. JSON keys are the property names.
 */
class Program : Serializable {
    var code: String = ""
    var name: String = ""
    /** Item type: 0 film, 1 series, 2 live channel, 3 schedule (look-back). */
    var type: Int = 0
    var categoryCode: String = ""
    var channelCode: String = ""
    var actor: String = ""
    var director: String = ""
    var desc: String = ""
    var poster: String = ""
    var icon: String = ""
    /** Corner mark: 0 left top, 1 right top, 2 left bottom, 3 right bottom. */
    var markPos: Int = 0
    var markUrl: String = ""
    var rating: String = ""
    /** Length in seconds. */
    var length: Int = 0
    var episodeNum: Int = 0
    /** Start and end of a program in a channel's schedule (ms since epoch); 0 when not scheduled. */
    var startTime: Long = 0
    var endTime: Long = 0
    /** Page to open for the program; empty means the program detail page. */
    var uri: String = ""
    var videoClips: List<SmartVideoClip> = ArrayList()
    var spotlights: List<SpotLight> = ArrayList()
    var recommendStatus: RecommendStatus = RecommendStatus()

    /** The page that shows this program: its own uri, else the detail page of its item code. */
    fun onlineUri(): String {
        if (uri.isNotEmpty()) {
            return uri
        }
        return "com.lanvezo.online.detail:ItemCode=$code&CategoryCode=$categoryCode"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Program) return false
        return code == other.code && categoryCode == other.categoryCode
    }

    override fun hashCode(): Int = code.hashCode() * 31 + categoryCode.hashCode()

    override fun toString(): String {
        return "Program(code=$code, name=$name, type=$type, categoryCode=$categoryCode)"
    }
}

/** Why a program was recommended; qosLogParam goes back with the click log. */
class RecommendStatus : Serializable {
    var recommendId: String = ""
    var qosLogParam: String = ""
}

/** One clip (episode) of a program in a smart channel. */
class SmartVideoClip : Serializable {
    var code: String = ""
    var title: String = ""
    var episodeIndex: Int = 0
    var length: Int = 0
}

/** A search hit as a Program. */
fun convertFromSearchedItem(item: BatchSearchResult.SearchedItem): Program {
    val program = Program()
    program.code = item.code ?: ""
    program.type = item.type
    program.categoryCode = item.categoryCode ?: ""
    program.name = item.name ?: ""
    program.actor = item.actor ?: ""
    program.director = item.director ?: ""
    program.poster = item.poster ?: ""
    program.desc = item.desc ?: ""
    program.rating = item.ratingLevel ?: ""
    program.markUrl = item.markUrl ?: ""
    program.markPos = item.markPos
    return program
}
