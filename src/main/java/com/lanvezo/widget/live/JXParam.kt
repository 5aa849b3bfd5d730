/*
 * Immutable pairing of a code string with an integer type.
 */
package com.lanvezo.widget.live

class JXParam(code: String, type: Int) {

    val code: String = code

    val type: Int = type
}
