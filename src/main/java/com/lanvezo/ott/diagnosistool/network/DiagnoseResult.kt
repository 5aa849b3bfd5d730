package com.lanvezo.ott.diagnosistool.network

/**
 * One update of a diagnosis row: either a text to show (value) or a check state.
 */
class DiagnoseResult private constructor(val type: DiagnoseNetType, val value: String?, val state: DiagnoseNetState?) {

    constructor(type: DiagnoseNetType, value: String) : this(type, value, null)

    constructor(type: DiagnoseNetType, state: DiagnoseNetState) : this(type, null, state)
}
