/*
 * Lists the files found in the custom config directory named by the system config, and opens
 * EditFileActivity for the tapped entry. onCreateView inflates the layout. onViewCreated scans the
 * directory and, when the scan returns non-null, fills the ListView through an ArrayAdapter. It
 * then attaches a click listener that sends the tapped item's text as the "fileName" extra.
 * EditFileActivity rebuilds the path from the same configPath, so both sides rely on that one
 * directory setting.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

class EditCusConfigFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent container no view is made, and the framework then does not call
        // onViewCreated.
        if (container == null) return null;
        val myInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return myInflater.inflate(R.layout.devtool_editcusconfig, container, false);
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cusConfigDirPath = ConfigProxy.getInstance().sysConfig.configPath
        LogUtils.showLog("EditCusConfigFragment","cusConfigDirPath : " + cusConfigDirPath)
        //扫描路径
        val mFiles = FileUtils.getFiles(cusConfigDirPath)
        //读取文件并显示到列表
        if(mFiles != null){
            // this.view is the view returned by onCreateView, so the non-null assertion holds
            // inside onViewCreated.
            val mListConfig = this.view!!.findViewById<ListView>(R.id.listConfig)
            val fileListAdapter : ArrayAdapter<String> =  ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,mFiles)
            mListConfig.setAdapter(fileListAdapter)
        }

        //给列表设置点击事件
        val mListConfig = this.view!!.findViewById<ListView>(R.id.listConfig)
        mListConfig.setOnItemClickListener{ parent: AdapterView<*>, _: View?, position: Int, _: Long ->
            //启动编辑页
            val it = Intent(activity, EditFileActivity::class.java)
            // EditFileActivity prefixes this value with configPath and "/", so it must be a name
            // relative to that directory.
            it.putExtra("fileName",parent.adapter.getItem(position).toString())
            uiutils.startActivitySafely(activity,it)
        }
    }

    companion object {

    }
}
