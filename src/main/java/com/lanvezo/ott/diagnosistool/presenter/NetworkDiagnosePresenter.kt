package com.lanvezo.ott.diagnosistool.presenter

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.lanvezo.ott.diagnosistool.R
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetState
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView
import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.NetworkUtils
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * Runs the network diagnosis on a worker thread: shows MAC, IP, gateway and DNS, then checks the
 * connection (ping target reachable), DNS resolution, the server (an HTTP answer) and the download
 * speed. The targets come from the settings (network_diagnose_* strings). Results reach the view
 * on the main thread.
 */
class NetworkDiagnosePresenter(private var mView: INetworkDiagnoseView?) {

    companion object {
        private const val TAG = "NetworkDiagnosePresenter"
        private const val TIMEOUT_MS = 5000
    }

    private val mHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var mStopped = false
    private var mWorker: Thread? = null

    fun startDiagnose(context: Context) {
        stopDiagnose()
        mStopped = false
        val appContext = context.applicationContext ?: context
        val worker = Thread({ runChecks(appContext) }, "network-diagnose")
        mWorker = worker
        worker.start()
    }

    fun stopDiagnose() {
        mStopped = true
        mWorker?.interrupt()
        mWorker = null
    }

    fun release() {
        mHandler.removeCallbacksAndMessages(null)
        mView = null
    }

    private fun runChecks(context: Context) {
        val env = SysEnvManager.getInstance()
        env.getIpInfo(context)
        var mac = ConfigProxy.getInstance().sysConfig.mac
        if (mac.isNullOrEmpty()) {
            mac = NetworkUtils.getWifiMacAddressNoTry(context)
        }
        report(DiagnoseResult(DiagnoseNetType.GANIN_MAC, mac ?: ""))
        report(DiagnoseResult(DiagnoseNetType.GANIN_IP, env.ipAddress))
        report(DiagnoseResult(DiagnoseNetType.GANIN_GATEWAY, env.gw))
        val dns = if (env.getDNS2().isEmpty()) env.dns else env.dns + ", " + env.getDNS2()
        report(DiagnoseResult(DiagnoseNetType.GANIN_DNS_CONTENT, dns))

        check(DiagnoseNetType.NET_CONNECT_CHECK) {
            isConnected(context) && InetAddress.getByName(context.getString(R.string.network_diagnose_ping_host))
                    .isReachable(TIMEOUT_MS)
        }
        check(DiagnoseNetType.GANIN_DNS_STATUS) {
            InetAddress.getAllByName(context.getString(R.string.network_diagnose_dns_host)).isNotEmpty()
        }
        check(DiagnoseNetType.SERVER_CONNECT_CHECK) {
            val connection = open(context.getString(R.string.network_diagnose_server_url))
            try {
                connection.responseCode > 0
            } finally {
                connection.disconnect()
            }
        }
        if (mStopped) {
            return
        }
        report(DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, DiagnoseNetState.DOING))
        try {
            report(DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, measureSpeed(context.getString(R.string.network_diagnose_speed_url))))
        } catch (e: Exception) {
            LogUtils.warn(TAG, "speed check failed: $e")
            report(DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, DiagnoseNetState.DONE_FAIL))
        }
    }

    /** Reports DOING, then DONE_SUCCESS or DONE_FAIL by the outcome of test (a throw is a failure). */
    private fun check(type: DiagnoseNetType, test: () -> Boolean) {
        if (mStopped) {
            return
        }
        report(DiagnoseResult(type, DiagnoseNetState.DOING))
        val ok = try {
            test()
        } catch (e: Exception) {
            LogUtils.warn(TAG, "$type failed: $e")
            false
        }
        report(DiagnoseResult(type, if (ok) DiagnoseNetState.DONE_SUCCESS else DiagnoseNetState.DONE_FAIL))
    }

    private fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo
        return info != null && info.isConnected
    }

    private fun open(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        return connection
    }

    /** Downloads url whole and gives the rate as "N KB/s". */
    private fun measureSpeed(url: String): String {
        val connection = open(url)
        try {
            val start = System.nanoTime()
            var total = 0L
            connection.inputStream.use { input ->
                val buffer = ByteArray(8192)
                while (!mStopped) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    total += n
                }
            }
            val seconds = Math.max(System.nanoTime() - start, 1L) / 1e9
            return String.format("%.1f KB/s", total / 1024.0 / seconds)
        } finally {
            connection.disconnect()
        }
    }

    private fun report(result: DiagnoseResult) {
        val worker = Thread.currentThread()
        mHandler.post {
            if (!mStopped && mWorker === worker) {
                mView?.refreshDiagnoseState(result.type, result)
            }
        }
    }
}
