/*
 * Collects device, storage, network and user details as label-plus-value strings and shows them in
 * a ListView. onCreateView stores the activity in mContext, which getData needs. onViewCreated
 * asks SysEnvManager for IP info, then calls updateAdapter, which runs getData and installs a
 * fresh ArrayAdapter on listSysEnv. A second rebuild is posted through doAsync and uiThread and
 * repeats the same steps. In lite mode getData leaves out the six disk-usage rows that run df on
 * the configured cache and config paths.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.CommandUtils
import com.lanvezo.ott.utils.NetworkUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SysEnvFragment : Fragment() {

    /**
     * Assigned in onCreateView. getData or updateAdapter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    private var mAdapter: ArrayAdapter<String>? = null

    /**
     * This class only reads it. Its value fills the public IP row and is empty by default.
     */
    var publicIP:String = ""

    /**
     * Returns 15 rows in lite mode and 21 otherwise; the six df rows come first when present.
     */
    fun getData(): List<String> {
        //获取必要的数据供显示
        var dataList = ArrayList<String>()
        //扫描设备信息

        if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
            // Each row is its label, a newline, then the df output, so one list item spans several
            // lines. runCmd runs on whichever thread calls getData, which here is the UI thread.
            dataList.add(mContext.getString(R.string.devtool_env_data) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.cachePath}"))
            dataList.add(mContext.getString(R.string.devtool_env_img) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.imgCachePath}"))
            dataList.add(mContext.getString(R.string.devtool_env_upgrade) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.upgradeCachePath}"))
            dataList.add(mContext.getString(R.string.devtool_env_loading) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.loadingPath}"))
            dataList.add(mContext.getString(R.string.devtool_env_power_on) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.poweronPath}"))
            dataList.add(mContext.getString(R.string.devtool_env_config) + "\n" + runCmd("df ${ConfigProxy.getInstance().sysConfig.configPath}"))
        }

        dataList.add("${mContext.getString(R.string.devtool_env_sn)}${ConfigProxy.getInstance().sysConfig.sn}")
        dataList.add("${mContext.getString(R.string.devtool_env_terminal_type)}${ConfigProxy.getInstance().sysConfig.terminalType}")
        dataList.add("${mContext.getString(R.string.devtool_env_firemware_ver)}${ConfigProxy.getInstance().sysConfig.firmwareVersion}")
        dataList.add(mContext.getString(R.string.devtool_android_ver) + Build.VERSION.RELEASE)

        dataList.add(mContext.getString(R.string.devtool_env_mac) + ConfigProxy.getInstance().sysConfig.mac)
        dataList.add(mContext.getString(R.string.devtool_env_wifi_mac)+ NetworkUtils.getWifiMacAddressNoTry(mContext))

        dataList.add(mContext.getString(R.string.devtool_env_public_ip)+ publicIP)
        dataList.add("${mContext.getString(R.string.devtool_env_ip)}${SysEnvManager.getInstance().ipAddress}")
        dataList.add("${mContext.getString(R.string.devtool_env_mask)}${SysEnvManager.getInstance().mask}")
        dataList.add("${mContext.getString(R.string.devtool_env_gw)}${SysEnvManager.getInstance().gw}")
        dataList.add("${mContext.getString(R.string.devtool_env_dns)}${SysEnvManager.getInstance().dns}")
        dataList.add("${mContext.getString(R.string.devtool_env_dns_2)}${SysEnvManager.getInstance().getDNS2()}")
        // The non-null assertion throws if targetOEM is null, and the whole list then fails to
        // build.
        dataList.add("${mContext.getString(R.string.devtool_env_oem_name)}${ConfigProxy.getInstance().targetOEM!!}")
        dataList.add("${mContext.getString(R.string.devtool_env_user_id)}${AuthenProxy.getInstance().userProfile.userID}")
        dataList.add("${mContext.getString(R.string.devtool_env_user_group)}${AuthenProxy.getInstance().userProfile.userGroup}")
        return dataList
    }

    /**
     * Passes back the output of CommandUtils.doExec unchanged.
     */
    private fun runCmd(cmd: String): String {
        val strResult = CommandUtils.doExec(cmd)
        return strResult
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container == null) return null;
        val myInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // Must be set before onViewCreated, which relies on mContext for getIpInfo and getData.
        mContext = activity
        return myInflater.inflate(R.layout.devtool_sysenv, container, false);
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the first updateAdapter, so the IP, mask, gateway and DNS rows are read
        // after this call.
        SysEnvManager.getInstance().getIpInfo(mContext)
        updateAdapter()
        // The block does no other work. It only posts a second updateAdapter to the UI thread,
        // which rebuilds every row, including a publicIP assigned by then.
        doAsync() {
            uiThread {
                updateAdapter()
            }

        }
    }


    /**
     * Builds a new adapter on every call instead of updating the old one. view!! requires the
     * fragment's view to still exist.
     */
    fun updateAdapter() {
        val dataList = getData()
        mAdapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, dataList)
        val mListNotice = view!!.findViewById<ListView>(R.id.listSysEnv)
        mListNotice.setAdapter(mAdapter)

    }


}
