/*
 * Reads per-index on/off flags from a string: '0' means off, '1' means on, and any other character
 * or a missing index falls back to the built-in default for that index.
 */
package com.lanvezo.ott.ui.model

class ActionConfig(code: String?) {

    private val defaultValue: IntArray = intArrayOf(1,1,0,1,1,1,0)
    private val charArray = code?.toCharArray()
    fun checkOnOff(type: Int) : Boolean {
        return getTotalValue(type)
    }
    private fun getValueAt(index : Int): Char{
        return charArray?.let {
            if (it.size > index){
                it[index]
            }else {
                '&'
            }
        }?:'&'
    }

    private fun getTotalValue(index : Int): Boolean{
        val value = getValueAt(index)
        return  when(value) {
            '0' -> false
            '1' -> true
            else -> {
                // Example: code "1" with index 2 yields the placeholder '&', so the result is
                // defaultValue[2] = 0, which is false. Defaults exist only for indices 0 to 6.
                defaultValue[index] == 1
            }
        }
    }
}
