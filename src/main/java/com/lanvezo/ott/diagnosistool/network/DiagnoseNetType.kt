package com.lanvezo.ott.diagnosistool.network

/**
 * The rows of the network diagnosis: four address values, then four checks.
 */
enum class DiagnoseNetType {
    GANIN_MAC,
    GANIN_DNS_CONTENT,
    GANIN_IP,
    GANIN_GATEWAY,
    CONNECT_SPEED_CHECK,
    SERVER_CONNECT_CHECK,
    NET_CONNECT_CHECK,
    GANIN_DNS_STATUS
}
