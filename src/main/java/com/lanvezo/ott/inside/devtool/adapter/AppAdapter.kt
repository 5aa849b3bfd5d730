/*
 * Shows a fixed list of installed packages in a RecyclerView, one row per PackageInfo.
 * onCreateViewHolder inflates the row layout and passes the parent's context to the ViewHolder.
 * bindAppInfo uses that context's PackageManager to fill in the icon, label, package name, running
 * indicator, version and APK path. The item count always follows the size of the list given to the
 * constructor.
 */
package com.lanvezo.ott.inside.devtool.adapter

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.inside.devtool.utils.AppUtils

class AppAdapter(private val items: List<PackageInfo>) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.devtool_apkinfoitem, parent, false)
        return ViewHolder(view, parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindAppInfo(items[position])
    }

    override fun getItemCount() = items.size

    class ViewHolder(private val view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
        fun bindAppInfo(info: PackageInfo) {
            view.apply {
                val imgApkIcon = findViewById<ImageView>(R.id.imgApkIcon)
                val txtApkName = findViewById<TextView>(R.id.txtApkName)
                val txtApkPkg = findViewById<TextView>(R.id.txtApkPkg)
                val imgRun = findViewById<ImageView>(R.id.imgRun)
                val txtVersion = findViewById<TextView>(R.id.txtVersion)
                val txtPath = findViewById<TextView>(R.id.txtPath)
                val packageManager = context.packageManager
                try {
                    // getApplicationIcon looks the package up again by name and can throw
                    // NameNotFoundException, for example if the package is gone. The catch clears
                    // the image so a recycled row does not keep the previous app's icon.
                    imgApkIcon.setImageDrawable(packageManager.getApplicationIcon(info.packageName))
                } catch (ex: PackageManager.NameNotFoundException) {
                    imgApkIcon.setImageDrawable(null)
                    ex.printStackTrace()
                }
                txtApkName.text = packageManager.getApplicationLabel(info.applicationInfo)
                txtApkPkg.text = info.packageName
                // Both branches set visibility because a recycled holder keeps its last state.
                // GONE also frees the indicator's space, unlike INVISIBLE.
                if (AppUtils.isAppRunning(info.packageName, context)) {
                    imgRun.visibility = View.VISIBLE
                } else {
                    imgRun.visibility = View.GONE
                }
                txtVersion.text = "VerCode: ${info.versionCode} VerName: ${info.versionName}"
                // publicSourceDir is the path of the APK that other apps can read, shown as the
                // install path.
                txtPath.text = info.applicationInfo.publicSourceDir
            }
        }
    }
}
