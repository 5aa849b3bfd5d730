package com.lanvezo.ott.diagnosistool.ui.view

import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult

/**
 * The screen the network diagnosis reports to; called on the main thread.
 */
interface INetworkDiagnoseView {
    fun refreshDiagnoseState(type: DiagnoseNetType, result: DiagnoseResult)
}
