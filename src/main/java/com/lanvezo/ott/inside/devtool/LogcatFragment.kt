/*
 * Provides a developer screen that saves device logs to a storage location the user chooses in a
 * spinner: ticked rows in a list choose a logcat capture, a network capture, or both, and the
 * start and stop buttons act on them. A logcat capture is handed to a service through a reused
 * intent that carries the target file path, while a network capture sets system properties that
 * publish the file path and start a tcpdump service picked by the active network type. Every file
 * path comes from getSavePath, which also persists the chosen index and path, and buildSaveFile,
 * which adds serial number, firmware version and a timestamp. A timer kept in the companion object
 * stops the network capture after ten minutes, and the network type recorded at start lets a later
 * stop target the same service. Two checkboxes store log switches in shared preferences and pass
 * them on in an intent.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Spinner
import android.widget.Toast

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.SysProp
import com.lanvezo.ott.utils.uiutils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Setup runs in order: onCreateView sets mContext and loads the switch states, then onViewCreated
 * wires the views; the helpers dereference view!!, so they work only after the view exists.
 */
class LogcatFragment : Fragment() {

    /**
     * Assigned from the hosting activity in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * One instance serves both start and stop, so stopService in stopSaveLog is called with the
     * same action that startLogcat sent; stopSaveLog sets its package before stopping.
     */
    private val mIntent = Intent("com.lanvezo.ott.inside.devtool.LogcatService")
    /**
     * Index into the spinner's locations: 0 USB disk, 1 external SD card, 2 internal SD card. It
     * is restored in onViewCreated, changed by spinner selection, and read by every start and stop
     * path.
     */
    private var mDefaultSpinnerPosition = 0

    /**
     * Loaded from preferences only to set the initial checkbox states; later changes are read
     * straight from the checkboxes.
     */
    private var logSwitch = false
    private var debugLogSwitch = false

    /**
     * Rows are built fresh on each read: row 0 is the logcat capture and row 1, present only
     * outside lite mode, is the network capture. startSaveLog finds the rows by child index, so
     * this order and the lite-mode check must stay in step with it.
     */
    private val logTypeItems: List<Map<String, Any>>
        get() {
            val list = ArrayList<Map<String, Any>>()
            var map: MutableMap<String, Any> = HashMap()
            map["title"] = "日志"
            // SimpleAdapter binds this empty string as the CheckBox's text, so the row's checkbox
            // shows no label and starts unchecked.
            map["chkBox"] = ""
            list.add(map)

            if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
                map = HashMap()
                map["title"] = "网络抓包"
                map["chkBox"] = ""
                list.add(map)
            }
            return list
        }

    /**
     * Both startTcpDump and stopTcpDump do nothing beyond a toast, or nothing at all, when this
     * binary is absent.
     */
    private val tcpDumpExist: Boolean
        get() {
            val tcpDumpFile = File("/system/xbin/tcpdump")
            return tcpDumpFile.exists()
        }

    // 当前可用网络的类型，无可用网络时为 -1
    private val networkState: Int
        get() {
            // Only the active network counts; its type is one of the ConnectivityManager
            // constants, such as TYPE_WIFI (1) or TYPE_ETHERNET (9).
            val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var min = -1
            if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo
                            .isAvailable) {
                min = connectivityManager.activeNetworkInfo
                        .type
                LogUtils.debug(TAG, "当前网络已连接")
            }
            return min
        }

    /**
     * Starts a kernel log capture: it builds a type 2 file path under the selected location,
     * creates the file, and starts the kernel service with that path. A toast reports which of
     * three outcomes happened: no location, file not creatable, or started.
     */
    private fun clearKernelLog() {
        // getSavePath also persists the current position and path each time it is called.
        val path = getSavePath(mDefaultSpinnerPosition)
        if (StringUtils.isNotNull(path)) {
            val savePath = buildSaveFile(path, 2)
            if (FileUtils.createFileIfNotExist(savePath)) {
                val intent = Intent("com.lanvezo.ott.devtool.KernelService")
                intent.putExtra("save_path", savePath)
                uiutils.startInternalService(mContext, intent)
                Toast.makeText(mContext, getString(R.string.devtool_start), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(mContext, getString(R.string.devtool_storage_not_write), Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(mContext, getString(R.string.devtool_storage_not_exist), Toast.LENGTH_LONG).show()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Must come before initSwitchStatus, which reads preferences through mContext; activity!!
        // throws if the fragment is not attached.
        mContext = activity!!
        initSwitchStatus()
        val mInflater = activity!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return mInflater.inflate(R.layout.devtool_logcat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before initLocationSpinnerView so that its setSelection shows the saved
        // location.
        mDefaultSpinnerPosition = SysEnvManager.getInstance().getLogSavePathIndex(mContext)
        val path = getSavePath(mDefaultSpinnerPosition)
        // Warns only when the USB slot is selected and no USB path was found.
        val noMount = (mDefaultSpinnerPosition == 0
                && StringUtils.isNull(path))
        if (noMount) {
            Toast.makeText(mContext, getString(R.string.devtool_no_usb), Toast.LENGTH_SHORT).show()

        }
        // The spinner and list must exist before initOriginalStatus and the click handlers use
        // them.
        initLocationSpinnerView() // 初始化日志位置spinner
        initKeyEvent()
        initOriginalStatus()
    }

    /**
     * 获取开关状态
     */
    private fun initSwitchStatus() {
        val preferences = mContext.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE)
        logSwitch = preferences.getBoolean("LOG_SWITCH", true)
        debugLogSwitch = preferences.getBoolean("DEBUG_LOG_SWITCH", false)
    }

    private fun initOriginalStatus() {
        val chkOpenLog = view!!.findViewById<CheckBox>(R.id.chkOpenLog)
        // setChecked does not fire the click listeners, so restoring the states here sends no
        // switch intent.
        chkOpenLog.isChecked = logSwitch
        val chkOpenDebugLog = view!!.findViewById<CheckBox>(R.id.chkOpenDebugLog)
        chkOpenDebugLog.isChecked = debugLogSwitch
    }

    private fun initKeyEvent() {
        // 初始化日志开始按钮
        val btnStart = view!!
                .findViewById<View>(R.id.btnStart) as Button
        btnStart.setOnClickListener { startSaveLog() }

        // 初始化日志停止按钮
        val btnStop = view!!
                .findViewById<View>(R.id.btnStop) as Button
        btnStop.setOnClickListener { stopSaveLog() }

        // 初始化清空日志按钮
        val btnClearLog = view!!
                .findViewById<View>(R.id.btnClearLog) as Button
        btnClearLog.setOnClickListener { }

        // 是否打开日志
        val chkOpenLog = view!!
                .findViewById<View>(R.id.chkOpenLog) as CheckBox
        // Click listeners run after the toggle, so isChecked already holds the new state.
        chkOpenLog.setOnClickListener { openLog(chkOpenLog.isChecked) }

        // 是否打开调试日志
        val chkOpenDebugLog = view!!
                .findViewById<View>(R.id.chkOpenDebugLog) as CheckBox
        chkOpenDebugLog.setOnClickListener { openDebugLog(chkOpenDebugLog.isChecked) }

        // 保存内核日志
        val btnKernelStart = view!!
                .findViewById<View>(R.id.btnKernelStart) as Button
        btnKernelStart.setOnClickListener { clearKernelLog() }
    }

    /**
     * 初始化保存位置选项
     */
    private fun initLocationSpinnerView() {
        // Array order must match the positions handled in getSavePath: 0 USB, 1 external SD, 2
        // internal SD.
        val locations = arrayOf(getString(R.string.devtool_usb_flash_disk), getString(R.string.devtool_sd_card),
                getString(R.string.devtool_inner_sd_card))

        val adapter = ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, locations)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinnerView = view!!
                .findViewById<View>(R.id.locationSpinner) as Spinner
        spinnerView.adapter = adapter
        Log.d(TAG, "mDefaultSpinnerPosition : $mDefaultSpinnerPosition")
        (view!!.findViewById<View>(R.id.locationSpinner) as Spinner)
                .setSelection(mDefaultSpinnerPosition)
        (view!!.findViewById<View>(R.id.locationSpinner) as Spinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // The listener is attached after setSelection, and each selection updates the position
            // that later start and stop calls use.
            override fun onItemSelected(parent: AdapterView<*>, view: View?,
                                        position: Int, id: Long) {
                // 选中触发事件
                Log.d(TAG, "onItemSelected : $position")
                mDefaultSpinnerPosition = position
                // Called here so that the new index and path are persisted as soon as the user
                // picks them.
                val path = getSavePath(position)
                if (StringUtils.isNull(path)) {
                    Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        val mAdapter = SimpleAdapter(mContext,
                logTypeItems, R.layout.devtool_localdataitem, arrayOf("title", "chkBox"),
                intArrayOf(R.id.checkItemName, R.id.checkItemChecker))
        (view!!.findViewById<View>(R.id.logTypeList) as ListView)
                .adapter = mAdapter

        (view!!.findViewById<View>(R.id.logTypeList) as ListView)
                .setOnItemClickListener { _, view, _, _ ->
                    val checker = view
                            .findViewById<View>(R.id.checkItemChecker) as CheckBox
                    checker.isChecked = !checker.isChecked
                }
    }

    // 启动核心代码
    private fun startLogcat() {
        // Builds a type 1 (.log) file and, if it can be created, starts the logcat service with
        // its path.
        val path = getSavePath(mDefaultSpinnerPosition)
        LogUtils.debug(TAG, "path = $path")
    	if (StringUtils.isNotNull(path)) {
            val saveFile = buildSaveFile(path, 1)
    		LogUtils.debug(TAG, "save path : $saveFile")
    		if (!FileUtils.createFileIfNotExist(saveFile)) {
    			Toast.makeText(mContext, getString(R.string.devtool_storage_not_write), Toast.LENGTH_LONG).show()

    		} else {
    			// 开始操作
    			mIntent.putExtra("save_path", saveFile)
                Toast.makeText(mContext, getString(R.string.devtool_start), Toast.LENGTH_LONG).show()
                uiutils.startInternalService(mContext, mIntent)
    		}
    	} else {
    		Toast.makeText(mContext, getString(R.string.devtool_storage_not_exist), Toast.LENGTH_LONG)
    				.show()
    	}
    }

    private fun startTcpDump() {
        // Checks run in order (binary, storage location, network, file creation), and the first
        // one that fails ends the call with a toast.
        if (!tcpDumpExist) {
            Toast.makeText(mContext, "无法进行网络抓包,tcpdump 文件不存在", Toast.LENGTH_SHORT).show()
        } else {
            val path = getSavePath(mDefaultSpinnerPosition)

            if (StringUtils.isNull(path)) {
                Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show()
            } else {
                val networkType = networkState
                if (networkType == -1) {
                    Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show()
                } else {
                    val saveFile = buildSaveFile(path, 3)
                    LogUtils.debug(TAG, "网络抓包的路径为：$saveFile")
                    if (!FileUtils.createFileIfNotExist(saveFile)) {
                        Toast.makeText(mContext, getString(R.string.devtool_storage_not_write), Toast.LENGTH_LONG)
                                .show()
                    } else {
                        // The file path is published as a system property before the capture
                        // service is started.
                        SysProp.set("sys.tcpdump.path", saveFile)
                        // Cancelling any earlier timer keeps at most one automatic stop pending.
                        mTcpDumpTimer?.cancel()
                        val timer = Timer()
                        mTcpDumpTimer = timer
                        // Recorded so that stopTcpDump stops the service that was started even if
                        // the network changes meanwhile.
                        mTcpDumpNetworkType = networkType
                        // 1000 * 60 * 10 = 600000 ms, so RemindTask stops the capture after ten
                        // minutes.
                        timer.schedule(RemindTask(), (1000 * 60 * 10).toLong())
                        // For any other network type the timer still runs but no capture service
                        // is started.
                        if (networkType == ConnectivityManager.TYPE_ETHERNET) {
                            SysProp.set("ctl.start", "tcpdump_eth0")
                            LogUtils.debug(TAG, "正在进行网络抓包 eth ")
                        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                            SysProp.set("ctl.start", "tcpdump_wifi")
                            LogUtils.debug(TAG, "正在进行网络抓包 wifi ")
                        }

                    }
                }
            }

        }
    }

    private fun stopTcpDump() {
        if (tcpDumpExist) {
            // Reached from the stop button and from RemindTask; clearing the timer and the
            // recorded type means a second call falls back to the current network.
            mTcpDumpTimer?.cancel()
            mTcpDumpTimer = null
            val networkType = if (mTcpDumpNetworkType != -1) mTcpDumpNetworkType else networkState
            mTcpDumpNetworkType = -1
            // The service to stop is picked from the network type used at start, or from the
            // current one when none was recorded.
            if (networkType == ConnectivityManager.TYPE_ETHERNET) {
                SysProp.set("ctl.stop", "tcpdump_eth0")
                LogUtils.debug(TAG, "正在停止网络抓包eth ")
            } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                SysProp.set("ctl.stop", "tcpdump_wifi")
                LogUtils.debug(TAG, "正在停止网络抓包 wifi ")
            }
            // Shown even when neither branch matched.
            Toast.makeText(mContext, mContext.getString(R.string.devtool_stop), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs once on the timer's own thread.
     */
    inner class RemindTask : TimerTask() {

        override fun run() {
            // The timer thread has no looper for stopTcpDump's toast.
            Handler(Looper.getMainLooper()).post { stopTcpDump() }
        }

    }

    private fun startSaveLog() {
        // Reads the checkbox in the child view at index 0, which is the logcat row while the list
        // shows its first row.
        val adbLogTtpe = (view!!
                .findViewById<View>(R.id.logTypeList) as ListView).getChildAt(0)

        val adbLogChecker = adbLogTtpe
                .findViewById<View>(R.id.checkItemChecker) as CheckBox
        LogUtils.debug(TAG, "0 check is " + adbLogChecker.isChecked)
        if (adbLogChecker.isChecked) {
            startLogcat()
        }
        // Row 1 exists only outside lite mode, matching logTypeItems.
        if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
            val pcapLogType = (view!!
                    .findViewById<View>(R.id.logTypeList) as ListView).getChildAt(1)

            val pacpLogChecker = pcapLogType!!
                    .findViewById<View>(R.id.checkItemChecker) as CheckBox
            LogUtils.debug(TAG, "1 check is " + pacpLogChecker.isChecked)
            if (pacpLogChecker.isChecked) {
                startTcpDump()
            }
        }
    }

    private fun stopSaveLog() {
        // A service intent must name its package (the action alone is refused since Android 5).
        mIntent.setPackage(mContext.packageName)
        // Called on every stop, whether or not a logcat capture was started.
        mContext.stopService(mIntent)
        val path = getSavePath(mDefaultSpinnerPosition)
        // True when the USB slot is selected and a path exists, and then the toast tells where the
        // log was saved.
        val noMount = (mDefaultSpinnerPosition == 0
                && StringUtils.isNotNull(path))
        if (noMount) {
            var toastString: String? = ""
            // A path taken from getExternalFilesDirs contains "/Android/data/" after its root,
            // e.g. "/mnt/usb/sda1/Android/data/<package>/files", so it gets the other location
            // message.
            if (path.indexOf("/Android/data/") > 0) {
                toastString = getString(R.string.devtool_log_location_new)
            } else {
                toastString = getString(R.string.devtool_log_location)
            }
            Toast.makeText(mContext, toastString, Toast.LENGTH_LONG).show()
        }

        if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
            stopTcpDump()
        }
    }

    /**
     * Maps a spinner position to a directory: USB, external SD or internal SD; any other position
     * keeps the external SD default. Every call stores the position and path in SysEnvManager,
     * including calls from start and stop.
     */
    private fun getSavePath(position: Int): String {
        var path = StorageUtils.getExternalSDCardDirectory()
        when (position) {
            0 -> {
                // Stays empty when no USB directory is listed, and callers treat that as an
                // unavailable location.
                path = ""
                if (StorageUtils.getUsbDirectory().size > 0) {
                    path = StorageUtils.getUsbDirectory()[0]
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (StringUtils.isNotNull(path)) {
                            // On API 19 and later, the app's own files directory on the USB disk
                            // is used instead of its root. For example, with USB root
                            // "/mnt/usb/sda1", an entry
                            // "/mnt/usb/sda1/Android/data/<package>/files" contains it and is
                            // chosen.
                            val dirs = mContext.getExternalFilesDirs(null)
                            if (dirs != null) {
                                for (file in dirs) {
                                    val rootPath = file.absolutePath
                                    if (rootPath.contains(path)) {
                                        path = file.absolutePath
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> path = StorageUtils.getExternalSDCardDirectory()
            2 -> path = StorageUtils.getSDCardDirectory()
        }

        SysEnvManager.getInstance().setLogSavePathIndex(mContext, position)
        SysEnvManager.getInstance().setLogSavePath(mContext, path)
        return path
    }

    /**
     * Type 1 gives a logcat .log file, type 2 a kernel .log file and type 3 a .pcap file, each in
     * its own subfolder named serial-firmwareVersion-yyyyMMddHHmmss. Any other type returns null.
     */
    private fun buildSaveFile(path: String, type: Int): String? {
        var filePath: String? = null
        // Uses second resolution and the default time zone, so two files of one type started in
        // the same second get the same name.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss")
        val sn = ConfigProxy.getInstance().getSysConfig().getSn()
        val version = ConfigProxy.getInstance().getSysConfig().getFirmwareVersion()
        when (type) {
            1 -> filePath = (path + "/BesTV/logcat/" + sn + "-" + version + "-"
                    + formatter.format(Date()) + ".log")
            2 -> filePath = (path + "/BesTV/kernel/" + sn + "-" + version + "-"
                    + formatter.format(Date()) + ".log")
            3 -> filePath = (path + "/BesTV/pcap/" + sn + "-" + version + "-"
                    + formatter.format(Date()) + ".pcap")
        }
        return filePath
    }

    // 是否打开日志
    private fun openLog(isOpen: Boolean) {
        // openLog and openDebugLog both read both checkboxes, so either click saves the full pair;
        // isOpen is only logged.
        LogUtils.debug(TAG, "openLog($isOpen)")
        val logSwitch = view!!
                .findViewById<View>(R.id.chkOpenLog) as CheckBox
        val chk1 = logSwitch.isChecked
        val dbgLogSwitch = view!!
                .findViewById<View>(R.id.chkOpenDebugLog) as CheckBox
        val chk2 = dbgLogSwitch.isChecked
        saveLogSwitch(chk1, chk2)
    }

    // 是否打开调试日志
    private fun openDebugLog(isOpen: Boolean) {
        val logSwitch = view!!
                .findViewById<View>(R.id.chkOpenLog) as CheckBox
        val chk1 = logSwitch.isChecked
        val dbgLogSwitch = view!!
                .findViewById<View>(R.id.chkOpenDebugLog) as CheckBox
        val chk2 = dbgLogSwitch.isChecked
        saveLogSwitch(chk1, chk2)
    }

    /**
     * Writes both keys, then sends both values as extras on the toggle action through
     * uiutils.sendInternalBroadcast.
     */
    private fun saveLogSwitch(logSwitch: Boolean, debugLogSwitch: Boolean) {
        val editor = mContext.getSharedPreferences("LOG_SWITCH_PREFER",
                Context.MODE_PRIVATE).edit()
        editor.putBoolean("LOG_SWITCH", logSwitch)
        editor.putBoolean("DEBUG_LOG_SWITCH", debugLogSwitch)
        editor.apply()
        editor.commit()

        val action = "bestv.ott.action.log_switch_toggle"
        val intent = Intent(action)
        intent.putExtra("LOG_SWITCH", logSwitch)
        intent.putExtra("DEBUG_LOG_SWITCH", debugLogSwitch)
        uiutils.sendInternalBroadcast(activity, intent)
    }

    override fun onDestroy() {
        LogUtils.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LogcatFragment"
        // Kept for the app's whole run: a capture and its timer outlive this screen.
        private var mTcpDumpTimer: Timer? = null
        /**
         * -1 means no network type was recorded at start, the same value networkState returns when
         * there is no network.
         */
        private var mTcpDumpNetworkType = -1
    }
}
