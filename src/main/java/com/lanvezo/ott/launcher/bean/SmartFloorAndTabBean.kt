/*
 * Carries a nullable floor and tab list and renders them through their toString, so an unset value
 * prints as "null".
 */
package com.lanvezo.ott.launcher.bean

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.NavPageFlow

class SmartFloorAndTabBean {
    var smartFloor: Floor? = null
    var tabs: List<NavPageFlow>? = null

    fun content(): String {
        return "$smartFloor,$tabs"
    }

    fun tabContent(): String {
        return "$tabs"
    }
}
