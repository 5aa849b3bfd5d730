/*
 * Shows the installed-app information returned by AppUtils.getAppsInfo in a vertical RecyclerView
 * with divider lines. The layout is inflated in onCreateView, and the list is wired up in
 * onViewCreated once the view exists.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvezo.ott.inside.devtool.adapter.AppAdapter
import com.lanvezo.ott.inside.devtool.utils.AppUtils

class ApkInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a parent container there is nothing to attach to, so no view is created and the
        // framework skips onViewCreated.
        if ( container == null)
            return null
        val mInflater = getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mInflater.inflate(R.layout.devtool_apkinfo, container, false)
        return contentView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The app list is read from the package manager on the calling thread, before the adapter
        // is set.
        val mApkInfoList = AppUtils.getAppsInfo(activity.packageManager)
        getView().findViewById<RecyclerView>(R.id.listApkInfo).layoutManager = LinearLayoutManager(activity)
        getView().findViewById<RecyclerView>(R.id.listApkInfo).addItemDecoration(
                DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        getView().findViewById<RecyclerView>(R.id.listApkInfo).adapter = AppAdapter(mApkInfoList)
    }
}
