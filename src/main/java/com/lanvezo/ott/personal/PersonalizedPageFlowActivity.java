/*
 * Hosts the personalized recommendation screen: the activity builds one PersonalizedRecmdFragment
 * with its presenter, waits until LoaderProxy reports loading done, then parses the launch intent
 * into a PersonalParam for the fragment. Key presses, back presses and connectivity changes pass
 * to the fragment first, and the activity acts only when the fragment leaves them unhandled. The
 * loader listener callbacks drive the lifecycle: onLoaded starts the UI and onError finishes the
 * activity. A bad or missing "param" extra shows an error dialog whose buttons both close the
 * activity.
 */
package com.lanvezo.ott.personal;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.fragment.PersonalizedRecmdFragment;
import com.lanvezo.ott.personal.impl.PersonalizeRecmdImpl;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.PersonalParam;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

public class PersonalizedPageFlowActivity extends BesTVBaseActivity implements ILoader.ILoaderListener{

    PersonalizedRecmdFragment mRecmdFragment;
    private ConnectivityBroadcastReceiver mConnectivityBroadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("PersonalizedPageFlowActivity", "onCreate");
        // Registered here and unregistered in onDestroy, so each receiver instance is paired with
        // exactly one activity lifetime.
        registerConnectivityReceiver();

        StreamContract.PersonalizeRecmdPresenter mLauncherPresenter = new PersonalizeRecmdImpl();
        // The fragment must exist and have its presenter before any load path can reach
        // startLoadUI, which calls into it.
        addRecmdFragment(mLauncherPresenter);
        mRecmdFragment.setPresenter(mLauncherPresenter);
        if (!LoaderProxy.getInstance().isLoaded()) {
            LoaderProxy.getInstance().startLoader(this);
        } else {
            // When loading already finished, startLoadUI is posted to the view's message queue, so
            // it runs after onCreate returns instead of inside it; otherwise onLoaded triggers it
            // later.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    startLoadUI();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first and notifyUsing runs whenever the fragment is visible,
        // even if it consumed the key; the activity's default handling runs only when the fragment
        // returns false.
        boolean tResponsed = mRecmdFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        if (mRecmdFragment.isVisible()) {
            mRecmdFragment.notifyUsing();
        }
        return tResponsed || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("PersonalizedPageFlowActivity", "[onBackPressed]");

        boolean consumed = mRecmdFragment.onBackKeyDown();
        LogUtils.debug("PersonalizedPageFlowActivity", "[onBackPressed], consumed: " + consumed);
        if(!consumed) {
            // When the fragment does not consume back, the launcher is opened first in the
            // OemUtils.isInsideLite case, and super.onBackPressed then closes this activity either
            // way.
            if(OemUtils.isInsideLite() && mRecmdFragment.canReturnToBesTV()) {
                startLauncher();
            }
            super.onBackPressed();
        }
    }

    private void startLauncher() {
        Intent toLauncher = new Intent("bestv.ott.action.launcher.gw");
        // NEW_TASK lets the launcher start in its own task, separate from the one this activity is
        // leaving.
        toLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toLauncher.putExtra("startFrom", 1);
        new RecommendViewJumpUtil().startActivitySafely(toLauncher);
    }


    private void addRecmdFragment(StreamContract.PersonalizeRecmdPresenter mLauncherPresenter) {
        FragmentManager manager = getFragmentManager();
        // After the activity is recreated, FragmentManager may already hold a restored fragment in
        // the content container; reusing it avoids adding a second copy on top.
        if(mRecmdFragment == null && manager.findFragmentById(android.R.id.content) instanceof PersonalizedRecmdFragment) {
            mRecmdFragment = (PersonalizedRecmdFragment) manager.findFragmentById(android.R.id.content);
        }
        if(mRecmdFragment == null) {
            mRecmdFragment = new PersonalizedRecmdFragment();
        }
        if(!mRecmdFragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            manager.beginTransaction().add(android.R.id.content, mRecmdFragment).commitAllowingStateLoss();
        }
    }


    private void startLoadUI() {
        // Runs once per load, from onLoaded or from the post in onCreate; later intents go
        // straight to parseIntent through onNewIntent.
        mRecmdFragment.onGuideFinished();
        parseIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("PersonalizedPageFlowActivity", "onNewIntent");
        parseIntent(intent);
    }

    private void registerConnectivityReceiver() {
        if (mConnectivityBroadcastReceiver == null) {
            mConnectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();
        }
        IntentFilter mConnectivityFilter = new IntentFilter();
        mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityBroadcastReceiver, mConnectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        unregisterReceiver(mConnectivityBroadcastReceiver);
    }


    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Connectivity is read fresh from the system service on each broadcast rather than
                // from the intent extras.
                onConnectivityChanged(isConnected());
            }
        }

        public boolean isConnected() {
            boolean connected = false;
            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                // A network counts as connected only when an active one exists and reports both
                // available and connected; no service or no active network gives false.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    connected = true;
                }
            }
            return connected;
        }
    }

    private void onConnectivityChanged(boolean connected) {
        // Changes that arrive while the fragment is hidden are dropped, not queued.
        if (mRecmdFragment.isVisible()) {
            mRecmdFragment.onConnectivityChanged(connected);
        }
    }

    private void showErrorDialog() {
        final SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Both buttons reset DialogUtils and finish; only confirm also maps the parameter
                // error to a code and starts diagnosis log upload with it.
                DialogUtils.getInstance().reset();
                PersonalizedPageFlowActivity.this.finish();
            }
        };
        final SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(PersonalizedPageFlowActivity.this,
                        ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(PersonalizedPageFlowActivity.this, errMap.MappingCode);
                DialogUtils.getInstance().reset();
                PersonalizedPageFlowActivity.this.finish();
            }
        };
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR,
                confirmListener, cancelListener);

    }

    private void parseIntent(Intent intent) {

        // Called first on every parse, including from onNewIntent, before the parameters are
        // checked.
        mRecmdFragment.show(-1, false, false, null, null);

        String action = intent.getAction();
        String paramStr = intent.getStringExtra("param");
        String[] paramArr = null;
        if(paramStr != null) {
            // The limit -1 keeps trailing empty fields, so "a|b|c|" yields four entries with an
            // empty fourth, which the check below rejects.
            paramArr = paramStr.split("\\|", -1);
        }
        // the personal param is built from the '|'-separated fields starting at index 3
        if(paramArr != null && paramArr.length >= 4 &&  !TextUtils.isEmpty(paramArr[3])) {
            // realParam has the full array length, so any slots past the copied fields stay null.
            // Example: "a|b|c|x,y|t|s|cfg" gives realParam ["x,y","t","s","cfg",null,null,null]
            // and a PersonalParam with ids {"x","y"}, "t", "s" and an ActionConfig of "cfg".
            String[] realParam = new String[paramArr.length];
            int i = 0, j = 3;
            while(j < paramArr.length) {
                realParam[i] = paramArr[j];
                ++i;
                ++j;
            }
            PersonalParam parm = new PersonalParam(realParam[0].split(","), realParam[1], realParam[2],new ActionConfig(realParam[3]));
            mRecmdFragment.setPersonalParam(parm);
        } else {
            showErrorDialog();
        }
    }


    @Override
    public void onInfo(int type, String msg) {//do nothing

    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Any loader error closes the screen, because the UI cannot start without a finished load.
        finish();
    }

    @Override
    public void onLoaded(Object extra) {
        startLoadUI();
    }

    @Override
    public boolean allowThrottle() {
        return true;
    }

    @Override
    public int getThrottleIntervalMin() {
        AuthenProxy proxy = AuthenProxy.getInstance();
        // Defaults to 60 minutes; a local module value replaces it unless it is empty or exactly
        // "0". Example: " 30 " trims to 30, while "0" keeps 60. A non-numeric value makes parseInt
        // throw NumberFormatException.
        int shortTime = Integer.valueOf("60").intValue();
        String module_short_video = proxy.getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
        if (!TextUtils.isEmpty(module_short_video) && !"0".equals(module_short_video)) {
            shortTime = Integer.parseInt(module_short_video.trim());
        }
        LogUtils.debug("PersonalizedPageFlowActivity", ",shortTime=" + shortTime);
        return shortTime;
    }
}
