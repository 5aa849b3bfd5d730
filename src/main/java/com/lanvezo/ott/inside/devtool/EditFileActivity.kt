/*
 * Shows a file from the custom config directory in an EditText and writes the edited text back on
 * save. onCreate builds mFilePath from configPath and the "fileName" extra and reads the file line
 * by line into txtFile. It also wires btnSaveConfig to saveConfigFile, which writes to that same
 * path.
 */
package com.lanvezo.ott.inside.devtool

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils

class EditFileActivity : BesTVBaseActivity() {
    /**
     * Stays empty when the extra is missing or blank, and the read and the later write then use
     * the empty path.
     */
    private var mFilePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.devtool_editfile)
        val fileName = intent.getStringExtra("fileName")
        if(!fileName.isNullOrBlank()){
            val cusConfigDirPath = ConfigProxy.getInstance().sysConfig.configPath
            // For example, configPath "/data/cfg" and fileName "a.xml" give "/data/cfg/a.xml".
            mFilePath = cusConfigDirPath + "/" + fileName
        }
        LogUtils.debug("EditFileActivity", mFilePath)
        val content = FileUtils.readFileByLines(mFilePath)
        val txtFile = findViewById<EditText>(R.id.txtFile)
        txtFile.setText(content)
        val btnSaveConfig = findViewById<Button>(R.id.btnSaveConfig)
        btnSaveConfig.setOnClickListener {
            saveConfigFile()
        }
    }

    private fun saveConfigFile() {
        // Replaces the file contents with whatever text the field holds at the moment of the
        // click.
        FileUtils.writeFile(mFilePath,findViewById<EditText>(R.id.txtFile).text.toString())
        Toast.makeText(this, getString(R.string.devtool_success), Toast.LENGTH_SHORT).show()

    }

    companion object {
    }
}
