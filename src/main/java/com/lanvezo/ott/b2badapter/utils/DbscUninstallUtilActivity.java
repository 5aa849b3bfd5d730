/*
 * Shows a warning dialog for an installed package and lets the user uninstall it. onCreate reads
 * the package name, version name and version code from the launching intent and fills the title
 * and text with the version name. It then starts the one-time data transfer and wires the confirm
 * button to open the system uninstall screen for that package and close the dialog. The transfer
 * starts as soon as the dialog is created, before the user presses the button.
 */
package com.lanvezo.ott.b2badapter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.b2badapter.R;
import com.lanvezo.ott.b2badapter.service.DbscDataTransferService;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * uninstall main process
 */
public class DbscUninstallUtilActivity extends Activity {
    TextView mTitle, mTextContent;
    Button mButton;
    String mPackage;
    String mInstalledVersionName;
    int mInstalledVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before init, because init looks up the title, text and button
            // views in it.
            setContentView(R.layout.uninstall_dlg_layout);

            Intent intent = getIntent();
            mPackage = intent.getStringExtra("package");
            mInstalledVersionName = intent.getStringExtra("name");
            mInstalledVersionCode = intent.getIntExtra("version", 0);
            init();
            doDataTransfer();

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallApp(mPackage);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        LogUtils.debug("DbscUninstallUtilActivity", "into init");

        mTitle = (TextView) findViewById(R.id.title_content);
        mTitle.setText(String.format("%s\n%s", getString(R.string.warning_title), mInstalledVersionName));
        mTextContent = (TextView) findViewById(R.id.text_content);
        mTextContent.setText(String.format("%s\n%s", getString(R.string.content1), mInstalledVersionName
                + getString(R.string.content2)));
        mButton = (Button) findViewById(R.id.confirm_button);
        // Focus goes to the confirm button so that key navigation can press it at once.
        mButton.setFocusable(true);
        mButton.requestFocus();
    }

    private void uninstallApp(String packageName) {
        LogUtils.debug("DbscUninstallUtilActivity", "do uninstall App");
        // 通过包名卸载程序
        Uri uriUninstall = Uri.fromParts("package", packageName, null);
        // ACTION_DELETE with a package: URI asks the system uninstaller to remove that package,
        // and the user confirms there, so the dialog finishing does not mean the package is gone.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uriUninstall);
        startActivity(uninstallIntent);
    }

    /*
     * data transfer service
     */
    private void doDataTransfer() {
        LogUtils.debug("DbscUninstallUtilActivity", "do DataTransfer");
        if (dataTransferAtFirstTime(this)) {
            Intent intent = new Intent(getApplicationContext(), DbscDataTransferService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
        }
    }

    /**
     * check if data transfer once. control by shared.
     *
     * @param context
     * @return
     */
    private boolean dataTransferAtFirstTime(Context context) {
        // The flag defaults to true and is set to false before the service runs, so the transfer
        // starts with the first dialog only, even if that transfer later fails.
        boolean isFirstTime = uiutils.getPreferenceKeyBooleanValue(context, "dbsc_data_transfer", true);
        if (isFirstTime) {
            uiutils.setPreferenceKeyBooleanValue(context, "dbsc_data_transfer", false);
        }
        LogUtils.debug("DbscUninstallUtilActivity", "dataTransferAtFirstTime : " + isFirstTime);
        return isFirstTime;
    }
}
