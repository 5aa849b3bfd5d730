/*
 * Runs a network diagnosis screen and shows each check's result in its own TextView. onCreate
 * builds the presenter, loads four status labels, registers one updater per diagnosis type, blanks
 * every type and then starts the diagnosis. The presenter reports back through
 * refreshDiagnoseState: a result with a state is turned into a status label, and a result without
 * one is shown as its raw value. init must run before initViews, because refreshing a result that
 * has a state reads mStatus. Stopping the screen finishes it, and onDestroy stops the diagnosis
 * and then releases the presenter.
 */
package com.lanvezo.ott.diagnosistool.ui

import android.os.Bundle
import android.widget.TextView
import com.lanvezo.ott.diagnosistool.R
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetState
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult
import com.lanvezo.ott.diagnosistool.presenter.NetworkDiagnosePresenter
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import java.util.HashMap

class NetworkDiagnoseActivity : BesTVBaseActivity(), INetworkDiagnoseView {

    private lateinit var mPresenter: NetworkDiagnosePresenter
    /**
     * Labels are looked up by position: 0 for INIT, 1 for DOING, 2 for DONE_SUCCESS and 3 for
     * DONE_FAIL. The string array needs at least four entries, or conversion throws
     * ArrayIndexOutOfBoundsException.
     */
    private lateinit var mStatus: Array<out String>
    /**
     * Maps each diagnosis type to a lambda that writes a string into that type's TextView. A type
     * with no entry is silently ignored on refresh.
     */
    private val resultUpdater: HashMap<DiagnoseNetType, (String) -> Unit> = HashMap()

    companion object {
        private const val TAG = "NetworkDiagnoseActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_diagnose)
        init()
        initViews()
        startDiagnose()
    }

    override fun refreshDiagnoseState(type: DiagnoseNetType, result: DiagnoseResult) {
        // A result without a state already carries its display value
        var content = if (result.state == null) result else null
        // content is null only when the result has a state, so only stateful results are converted
        // to a label.
        if (content == null) {
            content = convertDiagnoseState(result)
        }

        LogUtils.showLog(TAG, "refreshDiagnoseState, $type, value=${content.value}")
        // A null value is shown as empty text.
        resultUpdater[type]?.invoke(content.value ?: "")
    }

    /**
     * Returns a new result with the same type and the state's label, or the input unchanged when
     * the state is null or not one of the four handled states.
     */
    private fun convertDiagnoseState(result: DiagnoseResult): DiagnoseResult {
        if (result.state == null) {
            return result
        }
        when(result.state){
            DiagnoseNetState.INIT -> return DiagnoseResult(result.type, mStatus[0])
            DiagnoseNetState.DOING -> return DiagnoseResult(result.type, mStatus[1])
            DiagnoseNetState.DONE_SUCCESS -> return DiagnoseResult(result.type, mStatus[2])
            DiagnoseNetState.DONE_FAIL -> return DiagnoseResult(result.type, mStatus[3])
            else -> return result
        }
    }

    private fun init(){
        mPresenter = NetworkDiagnosePresenter(this)
        mStatus = resources.getStringArray(R.array.network_diagnose_status)
    }

    private fun initViews() {
        resultUpdater.put(DiagnoseNetType.GANIN_MAC) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.mac_addr)
                view.text = String.format(
                    resources.getString(R.string.network_diagnose_mac_addr),
                    value
                )
            }
        }

        resultUpdater.put(DiagnoseNetType.GANIN_DNS_CONTENT) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.dns_addr)
                view.text = String.format(
                    resources.getString(R.string.network_diagnose_dns_addr),
                    value
                )
            }
        }

        resultUpdater.put(DiagnoseNetType.GANIN_IP) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.ip_addr)
                view.text = String.format(
                    resources.getString(R.string.network_diagnose_ip_addr),
                    value
                )
            }
        }

        resultUpdater.put(DiagnoseNetType.GANIN_GATEWAY) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.gateway_addr)
                view.text = String.format(
                    resources.getString(R.string.network_diagnose_gateway_addr),
                    value
                )
            }
        }

        // Check types show the value as given, which is usually one of the mStatus labels.
        resultUpdater.put(DiagnoseNetType.CONNECT_SPEED_CHECK) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.diagnose_speed)
                view.text = value
            }
        }

        resultUpdater.put(DiagnoseNetType.SERVER_CONNECT_CHECK) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.diagnose_server_connect)
                view.text = value
            }
        }

        resultUpdater.put(DiagnoseNetType.NET_CONNECT_CHECK) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.diagnose_connect)
                view.text = value
            }
        }

        resultUpdater.put(DiagnoseNetType.GANIN_DNS_STATUS) {
            val value = it
            run {
                val view = findViewById<TextView>(R.id.diagnose_dns)
                view.text = value
            }
        }

        // Sends an empty result for every type so each view shows its blank or empty-formatted
        // text before any real result arrives.
        for (i in 0..(DiagnoseNetType.values().size - 1)) {
            refreshDiagnoseState(
                DiagnoseNetType.values()[i],
                DiagnoseResult(DiagnoseNetType.values()[i], "")
            )
        }
    }

    private fun startDiagnose(){
        LogUtils.showLog(TAG, "startDiagnose...")
        // Passes the application context rather than the activity to the presenter.
        mPresenter.startDiagnose(applicationContext)
    }

    private fun stopDiagnose(){
        LogUtils.showLog(TAG, "...stopDiagnose")
        mPresenter.stopDiagnose()
    }

    override fun onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop()
        // Finishing here means the screen is never kept in the background, and the resulting
        // onDestroy stops the diagnosis.
        finish()
    }

    override fun onDestroy() {
        LogUtils.info(TAG, "ondestroy");
        super.onDestroy()
        // The diagnosis is stopped before the presenter is released.
        stopDiagnose()
        mPresenter.release()
    }
}
