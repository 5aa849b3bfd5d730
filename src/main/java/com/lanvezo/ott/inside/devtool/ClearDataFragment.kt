/*
 * Presents a checklist of local data to wipe and runs the checked wipes when the clear button is
 * pressed. Each addOperateItem call puts a title into contentDataList for the SimpleAdapter and a
 * title-action pair into operateList at the same index, so list positions map straight to actions.
 * onCreateView must run first, because it sets mContext and rebuilds both lists before
 * onViewCreated builds the adapter. Checked state lives only in the row views, and clearData reads
 * it back from them.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Toast

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.inside.devtool.utils.DataCleanManager
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils

class ClearDataFragment : Fragment(), AdapterView.OnItemClickListener {

    private lateinit var mAdapter: SimpleAdapter
    private val contentDataList: ArrayList<Map<String, Any>> = arrayListOf()
    /**
     * Parallel to contentDataList: entry i holds the toast title and the action for row i.
     */
    private val operateList = ArrayList<Pair<String, () -> Unit>>()
    private lateinit var mContext: Context

    private fun initListContent() {
        addOperateItem(getString(R.string.devtool_local_userid), {clearUserID()})
        addOperateItem(getString(R.string.devtool_local_appdata), {clearAppData()})

        // Lite mode offers only the first two items; otherwise the list has eight, and position 3,
        // for example, is the offline-data wipe.
        if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
            addOperateItem(getString(R.string.devtool_local_img_data), {clearImageData()})
            addOperateItem(getString(R.string.devtool_local_offline_data), {clearOfflineData()})
            addOperateItem(getString(R.string.devtool_local_upgrade_data), {clearUpgradeData()})
            addOperateItem(getString(R.string.devtool_local_res_data), {clearPowerOnResData()})
            addOperateItem(getString(R.string.devtool_local_sdcard), {clearSDCardData()})
            addOperateItem(getString(R.string.devtool_beansUpgrader), {clearBeanUpgradeData()})
        }
    }

    private fun addOperateItem(title: String, operate: () -> Unit) {
        // The keys match the from-array in onViewCreated, and both lists are appended together so
        // their indices stay aligned.
        contentDataList.add(hashMapOf(Pair("title", title), Pair("chkClear", "")))
        operateList.add(Pair(title, operate))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if ( container == null)
           return null
        val mInflater = getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mInflater.inflate(R.layout.devtool_localdata, container, false)
        mContext = getActivity()
        // Clearing before refilling keeps a recreated view from listing every item twice.
        contentDataList.clear()
        operateList.clear()
        initListContent()
        return contentView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds "title" to the item name view and "chkClear" to the checkbox in each
        // devtool_localdataitem row.
        mAdapter = SimpleAdapter(mContext, contentDataList, R.layout.devtool_localdataitem,
                arrayOf("title", "chkClear"),
                intArrayOf(R.id.checkItemName, R.id.checkItemChecker))
        getView().findViewById<ListView>(R.id.clearContentList).adapter = mAdapter
        getView().findViewById<ListView>(R.id.clearContentList).onItemClickListener = this@ClearDataFragment
        getView().findViewById<Button>(R.id.btnClear).setOnClickListener { clearData() }
    }
    /**
     * 清除用户信息
     */
    private fun clearUserID() {
        LogUtils.showLog("LocalDataActivity", "clearUserID")
        // Deletes only the user.properties file in the configured config directory.
        FileUtils.deleteFile(ConfigProxy.getInstance().sysConfig.configPath + "/user.properties")
    }

    private fun clearAppData() {
        LogUtils.showLog("LocalDataActivity", "clearAppData")
        // Delegates the whole app-data wipe to DataCleanManager using the activity context stored
        // in onCreateView.
        DataCleanManager.cleanApplicationData(mContext)
    }

    private fun clearImageData() {
        FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.imgCachePath, false)
    }

    private fun clearOfflineData() {
        FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.cachePath, false)
    }

    private fun clearUpgradeData() {
        FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.upgradeCachePath, false)
    }

    private fun clearPowerOnResData() {
        FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.loadingPath, false)
        // This one item covers two directories, the loading path and the power-on path.
        FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.poweronPath, false)
    }

    private fun clearSDCardData() {
        LogUtils.debug("LocalDataActivity", "delete '/sdcard...'")
        FileUtils.deleteDir(StorageUtils.getSDCardDirectory(), false)
    }

    private fun clearBeanUpgradeData() {
        // An exception here is caught and printed, so it does not stop the remaining checked items
        // from running.
        try {
            FileUtils.deleteFile("/cus_config/beansUpgradeVer.properties")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val chkYes = view.findViewById<CheckBox>(R.id.checkItemChecker)
        // Tapping anywhere on a row flips its checkbox; nothing is recorded outside the view.
        chkYes.setChecked(!chkYes.isChecked)
    }

    /**
     * 执行列表中已勾选的清除操作
     */
    protected fun clearData() {
        // Rows are checked in on-screen order. For example, with firstVisiblePosition 2 and child
        // index 1 the action is operateList[3], which is the offline-data wipe outside lite mode.
        val lvContainer = getView().findViewById<ListView>(R.id.clearContentList)
        LogUtils.debug("LocalDataActivity", "clear clearData...clearContentList size: " + lvContainer.childCount)
        (0 until lvContainer.childCount).forEach { index ->
            val operateItem = lvContainer.getChildAt(index)
            val selectItem = operateItem.findViewById<CheckBox>(R.id.checkItemChecker)
            LogUtils.debug("LocalDataActivity", "clear item[$index],checked:${selectItem.isChecked}")
            if (selectItem.isChecked) {
                // The row's child index plus the first visible position gives the position in
                // operateList. Rows scrolled off screen are not visited.
                val (titleName, operate) = operateList[lvContainer.firstVisiblePosition + index]
                // Actions run one after another on the calling thread, and each finishes before
                // its toast is posted.
                operate()
                // getActivity() is null once the fragment is detached, and then no toast is shown.
                getActivity()?.runOnUiThread {
                    Toast.makeText(mContext, titleName, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
    }
}
