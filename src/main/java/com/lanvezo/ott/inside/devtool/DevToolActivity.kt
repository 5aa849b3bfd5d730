package com.lanvezo.ott.inside.devtool

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import com.lanvezo.ott.inside.devtool.apitest.ApiTestFragment
import com.lanvezo.ott.utils.LogUtils

/**
 * Shows one developer-tool fragment, named by extra "fragment": ApkInfoFragment, ClearDataFragment,
 * EditCusConfigFragment, LogcatFragment, SysEnvFragment or ApiTestFragment.
 */
class DevToolActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val name = intent.getStringExtra("fragment")
        val fragment: Fragment = when (name) {
            "ApkInfoFragment" -> ApkInfoFragment()
            "ClearDataFragment" -> ClearDataFragment()
            "EditCusConfigFragment" -> EditCusConfigFragment()
            "LogcatFragment" -> LogcatFragment()
            "SysEnvFragment" -> SysEnvFragment()
            "ApiTestFragment" -> ApiTestFragment()
            else -> {
                LogUtils.warn("DevToolActivity", "no developer tool named $name")
                finish()
                return
            }
        }
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
