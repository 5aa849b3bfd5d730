package com.lanvezo.ott.diagnosistool.network

/**
 * Progress of one check, in the order of the network_diagnose_status texts.
 */
enum class DiagnoseNetState {
    INIT,
    DOING,
    DONE_SUCCESS,
    DONE_FAIL
}
