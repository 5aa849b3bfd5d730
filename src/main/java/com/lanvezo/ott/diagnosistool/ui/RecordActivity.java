/*
 * Shows a start screen for log recording. Pressing its start button launches the log recording
 * service with the type the caller passed in, then closes the screen.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.uiutils;

public class RecordActivity extends BesTVBaseActivity implements View.OnClickListener {
    private int mType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diagnosis_record_enter);
        setStartPage();
        // An intent without the extra yields 0, so the initial value of -1 is seen only before
        // onCreate runs.
        mType = getIntent().getIntExtra("TYPE_KEY", 0);

    }

    private void setStartPage() {
        findViewById(R.id.record_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(R.id.record_start == id) {
            startLogService(mType);
            finish();
        }
    }

    public void startLogService(int type){
        Intent intent = new Intent(this, LogRecordService.class);
        // The type is forwarded under the same key the activity read it from.
        intent.putExtra("TYPE_KEY", type);
        uiutils.startInternalService(this, intent);
    }
}
