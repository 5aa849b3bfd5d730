/*
 * Shows the DNS servers of the current Wi-Fi or Ethernet connection as two rows of four octet
 * boxes, and lets the user switch to the default DNS, one of three fixed address pairs, or a
 * custom pair. On creation the activity registers a connectivity receiver, binds its views and
 * listeners, and then runs initDnsData. That step asks DnsDiagnosePresenter for the network type
 * and current DNS, fills the boxes, and restores the last choice from shared preferences. Choice
 * clicks and custom confirmation go through modifyDnsTo, which uses mIsModofying to allow only one
 * request at a time. The presenter answers through onModifyDnsSuccess, which saves the choice, or
 * onModifyDnsFailed, which shows an error dialog. A restored connection reruns initDnsData.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.dns.DnsDiagnosePresenter;
import com.lanvezo.ott.diagnosistool.dns.UnSupportVersionException;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own focus listener for every focusable control and as the presenter's callback, so
 * the result of each DNS change comes back to this activity.
 */
public class DNSDiagnoseActivity extends BesTVBaseActivity implements View.OnFocusChangeListener, DnsDiagnosePresenter.Callback {

    private final String TAG = DNSDiagnoseActivity.class.getSimpleName();

    private RelativeLayout mDns1Layout;
    private RelativeLayout mDns2Layout;
    private RelativeLayout mDnsModifyLayout;

    /**
     * Holds the four octet boxes of the first address in order, so index 0 is the first octet;
     * mDns2EditTextList has the same layout for the second address.
     */
    private List<EditText> mDns1EditTextList;
    private  List<EditText> mDns2EditTextList;

    private TextView mDefaultChoiceView;
    private TextView m114ChoiceView;
    private TextView mAliChoiceView;
    private TextView mBaiduChoiceView;
    private TextView mCustomChoiceView;

    private TextView mDnsDescrpTextView;
    private TextView mDnsModifyButton;

    /**
     * Created lazily by initFocusView once the root view exists; the focus callbacks use this one
     * instance to move or reset the focus highlight.
     */
    private FocusAnimationUtils mFocusAnimationUtils;

    /**
     * Replaced with a fresh presenter on every initDnsData call, so it is null until the first
     * call has run.
     */
    private DnsDiagnosePresenter mDNSDiagnosePresenter;

    /**
     * A ConnectivityManager network type from the presenter; initDnsData accepts only TYPE_WIFI
     * and TYPE_ETHERNET, and modifyDnsTo passes the stored value on unchanged.
     */
    private int mNetType;

    // 当前的修改操作
    // 0 - 默认; 1- 114; 2- 阿里; 3- 百度; 4-自定义
    private int mCrtModify;
    private DnsConnectivityBroadcastReceiver mDnsConnectivityBroadcastReceiver;

    /**
     * This flag is cleared by initStateData, showNetWorkSettingDialog, onModifyDnsSuccess,
     * onModifyDnsFailed and a reconnect.
     */
    private volatile boolean mIsModofying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dns_diagnosis);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
        // straight away. onConnectivityChanged ignores that initial delivery, so initDnsData does
        // not run a second time.
        registerConnectivityReceiver();

        // The order matters: initView must bind the views before initListener attaches listeners
        // and before initDnsData fills the octet boxes.
        initStateData();
        initView();
        initListener();
        initDnsData();

    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        // Views and listeners already exist here, so only the modifying flag and the DNS data are
        // refreshed.
        initStateData();
        initDnsData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish(); // stop的时候就关闭；
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "[onRestart]", new Object[]{});
        super.onRestart();
        initStateData();
        initDnsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectivityReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initFocusView does nothing once the helper exists, so calling it on every resume only
        // builds the helper on the first pass.
        initFocusView();
        if (mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }
    }

    private void initStateData() {
        mIsModofying = false;
    }

    /**
     * List order follows the layout ids edit1 to edit4, and checkAndGetDnsN and setDnsEditText
     * rely on index i being octet i.
     */
    private void initView() {
        // 容器
        mDns1Layout = (RelativeLayout) findViewById(R.id.button_dns1);
        mDns2Layout = (RelativeLayout) findViewById(R.id.button_dns2);
        mDnsModifyLayout = (RelativeLayout) findViewById(R.id.button_custom_dns);

        // layout的子view
        mDns1EditTextList = new ArrayList<EditText>();
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit1));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit2));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit3));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit4));

        mDns2EditTextList = new ArrayList<EditText>();
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit1));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit2));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit3));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit4));

        mDefaultChoiceView = (TextView) findViewById(R.id.diagnose_dns_choice_default);
        m114ChoiceView = (TextView) findViewById(R.id.diagnose_dns_choice_114);
        mAliChoiceView = (TextView) findViewById(R.id.diagnose_dns_choice_ali);
        mBaiduChoiceView = (TextView) findViewById(R.id.diagnose_dns_choice_baidu);
        mCustomChoiceView = (TextView) findViewById(R.id.diagnose_dns_choice_custom);

        mDnsDescrpTextView = (TextView) findViewById(R.id.dns_descption);
        mDnsModifyButton = (TextView) findViewById(R.id.diagnosis_dns_modify_button);

        initFocusView();
    }

    private void initFocusView() {
        // The null check makes this safe to call from every focus callback: the helper is built at
        // most once, and only after the root view has been inflated.
        if (mFocusAnimationUtils == null && findViewById(R.id.root_view) != null) {
            mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) findViewById(R.id.root_view));
            mFocusAnimationUtils.setAnimationFlag(1);
            mFocusAnimationUtils.setHideScaleItem(false);
        }
    }

    /**
     * Each choice view gets both a focus listener, which updates the highlight and description,
     * and a click listener, which starts a change; the modify row only gets a click handler.
     */
    private void initListener() {
        mDns1Layout.setOnFocusChangeListener(this);
        mDns2Layout.setOnFocusChangeListener(this);

        for (EditText editText : mDns1EditTextList) {
            editText.setOnFocusChangeListener(this);
        }

        for (EditText editText : mDns2EditTextList) {
            editText.setOnFocusChangeListener(this);
        }

        mDnsModifyLayout.setOnFocusChangeListener(this);

        mDefaultChoiceView.setOnFocusChangeListener(this);
        m114ChoiceView.setOnFocusChangeListener(this);
        mAliChoiceView.setOnFocusChangeListener(this);
        mBaiduChoiceView.setOnFocusChangeListener(this);
        mCustomChoiceView.setOnFocusChangeListener(this);

        // 按钮上的事件；
        mDnsModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDnsModifyLayoutClicked();
            }
        });

        // 选择框的点事件；
        mDefaultChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });

        m114ChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });

        mAliChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });

        mBaiduChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });

        mCustomChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
    }

    /**
     * The row has two modes. When its label is the confirm text, which the custom choice sets, a
     * click submits the typed addresses. Otherwise the click moves focus back to the choice that
     * matches mCrtModify.
     */
    private void onDnsModifyLayoutClicked() {
        if (TextUtils.equals(mDnsModifyButton.getText(), getResources().getText(R.string.inside_upgrade_confirm))) {
            // 按钮显示确认时，提交自定义的DNS
            String dns1 = checkAndGetDnsN(1);
            String dns2 = checkAndGetDnsN(2);
            LogUtils.debug(TAG, "[onDnsModifyLayoutClicked] " + dns1 + "|" + dns2, new Object[]{});
            // An invalid first address blocks the change entirely, because checkAndGetDnsN returns
            // an empty string for it.
            if (TextUtils.isEmpty(dns1)) {
                showToast(getResources().getString(R.string.diagnose_dns_dns1_error_toast));
            } else {
                // An invalid second address only shows a toast; the change still goes ahead, with
                // dns2 passed as an empty string.
                if (TextUtils.isEmpty(dns2)) {
                    showToast(getResources().getString(R.string.diagnose_dns_dns2_error_toast));
                }

                // Choice 4 is the custom mode, so mCrtModify and the saved method become 4 on
                // success.
                modifyDnsTo(mNetType, 4, dns1, dns2);
            }
        } else {
            // mCrtModify values outside 0 to 4 match no branch, so no view takes focus.
            if (mCrtModify == 0) {
                mDefaultChoiceView.requestFocus();
            } else if (mCrtModify == 1) {
                m114ChoiceView.requestFocus();
            } else if (mCrtModify == 2) {
                mAliChoiceView.requestFocus();
            } else if (mCrtModify == 3) {
                mBaiduChoiceView.requestFocus();
            } else if (mCrtModify == 4) {
                mCustomChoiceView.requestFocus();
            }
        }
    }

    private void modifyDnsTo(int networkType, int modifyTo, String dns1, String dns2) {
        // Rejects a second request while one is pending; the flag is cleared only by a callback,
        // an error dialog, initStateData or a reconnect.
        if (mIsModofying) {
            // 弹toast提示用户
            showToast(getResources().getString(R.string.diagnose_dns_modifying_str));
        } else {

            // Locks all eight octet boxes for the whole request; onOneDnsChoiceClicked unlocks
            // them again when the custom choice is picked.
            for (EditText editText : mDns1EditTextList) {
                editText.setFocusable(false);
            }
            for (EditText editText : mDns2EditTextList) {
                editText.setFocusable(false);
            }

            try {
                // The flag is set before the call, so a callback that arrives before modifyDns
                // returns clears it, rather than having the flag turned on again afterwards.
                mIsModofying = true;
                mDNSDiagnosePresenter.modifyDns(networkType, modifyTo, dns1, dns2);
            } catch (UnSupportVersionException e) {
                // Code 9 selects the unsupported-version texts in getErrorStr and getContentStr;
                // any other exception maps to code 10, the wrong-network texts.
                showNetWorkSettingDialog(9);
            } catch (Exception e) {
                showNetWorkSettingDialog(10);
            }

        }

    }

    /**
     * 检查提交的DNS是否合法，是的话返回第n个DNS，否则，返回空“”
     */
    private String checkAndGetDnsN(int n) {
        String dns1Part1 = null;
        String dns1Part2 = null;
        String dns1Part3 = null;
        String dns1Part4 = null;

        // n equal to 1 reads the first row; any other value reads the second row.
        dns1Part1 = (n == 1) ? mDns1EditTextList.get(0).getText().toString() : mDns2EditTextList.get(0).getText().toString();
        dns1Part2 = (n == 1) ? mDns1EditTextList.get(1).getText().toString() : mDns2EditTextList.get(1).getText().toString();
        dns1Part3 = (n == 1) ? mDns1EditTextList.get(2).getText().toString() : mDns2EditTextList.get(2).getText().toString();
        dns1Part4 = (n == 1) ? mDns1EditTextList.get(3).getText().toString() : mDns2EditTextList.get(3).getText().toString();

        if (checkPartDns(dns1Part1) && checkPartDns(dns1Part2) && checkPartDns(dns1Part3) && checkPartDns(dns1Part4)) {
            return dns1Part1 + "." + dns1Part2 + "." + dns1Part3 + "." + dns1Part4;
        }

        return "";
    }

    /**
     * Accepts only non-empty decimal text whose integer value lies between 0 and 255.
     */
    private boolean checkPartDns(String partDns) {
        boolean isPartDnsOk = false;
        try {
            if (!TextUtils.isEmpty(partDns)) {
                // Non-numeric text throws NumberFormatException, which the catch logs, so the
                // method returns false instead of failing.
                int i = Integer.valueOf(partDns);
                if (i >= 0 && i <= 255) {
                    isPartDnsOk = true;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[checkPartDns] " + e.toString(), new Object[]{});
        }

        return isPartDnsOk;
    }

    /**
     * 点击默认，阿里等的处理方式来了
     */
    private void onOneDnsChoiceClicked(View v) {
        // The custom choice starts no change: it switches the modify row to confirm mode, unlocks
        // the boxes and focuses the first octet, so the user can type and then confirm.
        if (v.getId() == mCustomChoiceView.getId()) {
            // 如果是自定义了

            mDnsModifyButton.setText(getResources().getText(R.string.inside_upgrade_confirm));

            // 放开自定义的editText
            for (EditText editText : mDns1EditTextList) {
                editText.setFocusable(true);
            }

            for (EditText editText : mDns2EditTextList) {
                editText.setFocusable(true);
            }

            mDns1EditTextList.get(0).requestFocus();

        } else {
            // A preset choice submits at once, using the fixed address pair from getDns1 and
            // getDns2 and the mode number from getModifyTo.
            String dns1 = getDns1(v.getId());
            String dns2 = getDns2(v.getId());
            modifyDnsTo(mNetType, getModifyTo(v.getId()), dns1, dns2);
        }
    }

    private void initDnsData() {
        LogUtils.debug(TAG, "[initDnsData]", new Object[]{});
        // The activity passes itself both as the context and as the callback, so results land in
        // onModifyDnsSuccess and onModifyDnsFailed.
        mDNSDiagnosePresenter = new DnsDiagnosePresenter(this, this);

        try {
            mNetType = mDNSDiagnosePresenter.getNetworkType();
        } catch (UnSupportVersionException e) {
            showNetWorkSettingDialog(9);
            return;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return;
        }

        // Only Wi-Fi and Ethernet get their DNS read; any other type opens the wrong-network
        // dialog (code 10).
        if (mNetType == ConnectivityManager.TYPE_WIFI || mNetType == ConnectivityManager.TYPE_ETHERNET) {
            // 获取DNS并set
            String tDns1 = initCrtDns();
            // 更新selector
            if (!TextUtils.isEmpty(tDns1)) {
                // The saved choice is restored only when a well-formed first address was read,
                // because initCrtDnsModify compares against it.
                initCrtDnsModify(tDns1);
            }
        } else {
            // 其他网络类型不支持DNS修改；
            showNetWorkSettingDialog(10);
            LogUtils.debug(TAG, "[initDnsData] mNetType " + mNetType, new Object[]{});
        }
    }

    /**
     * Returns the current first DNS address after writing both addresses into the boxes. It
     * returns null when the presenter fails, returns no data, or the first address does not split
     * into four parts.
     */
    private String initCrtDns() {
        String dns1 = null;
        String[] dns;
        try {
            dns = mDNSDiagnosePresenter.getDns();
        } catch (UnSupportVersionException e) {
            showNetWorkSettingDialog(9);
            return dns1;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return dns1;
        }

        // A null array from the presenter opens the dialog with code 11, which uses the permission
        // title.
        if (dns == null) {
            showNetWorkSettingDialog(11);
        } else {
            dns1 = dns[0];
            String dns2 = dns[1];
            LogUtils.debug(TAG, "[initCrtDns] " + dns1 + "|" + dns2, new Object[]{});

            // 拆分DNS的各段
            List<String> tDns1List = Arrays.asList(dns1.split("\\."));
            List<String> tDns2List = Arrays.asList(dns2.split("\\."));

            if (mDns1EditTextList.size() == tDns1List.size()) {
                // 设置dns1
                for (int i = 0; i < tDns1List.size(); i++) {
                    LogUtils.debug(TAG, "[initCrtDns] " + i + "|" + tDns1List.get(i), new Object[]{});
                    mDns1EditTextList.get(i).setText(tDns1List.get(i));
                }

                // 检查dns2 是否也是这个长度
                if (mDns2EditTextList.size() == tDns2List.size()) {
                    for (int i = 0; i < tDns2List.size(); i++) {
                        mDns2EditTextList.get(i).setText(tDns2List.get(i));
                    }
                } else {
                    LogUtils.error(TAG, "[initCrtDns] mDns2EditTextList.size() == tDns2List.length " + mDns2EditTextList.size() + "|" + tDns2List.size(), new Object[]{});
                }

            } else {
                // 设置的dns和edittext不一样长
                dns1 = null;
                LogUtils.error(TAG, "[initCrtDns] mDns1EditTextList.size() != tDns1List.length " + mDns1EditTextList.size() + "|" + tDns1List.size(), new Object[]{});
            }
        }

        return dns1;
    }

    private void initCrtDnsModify(String dns1) {
        SharedPreferences sp = getSharedPreferences("bestv_dns_sp", MODE_PRIVATE);
        mCrtModify = sp.getInt("DNS_SP_KEY_METHOD", 0);
        String dnsDefault = sp.getString("DNS_SP_KEY_DNS_DEFAULT", "");
        String dnsCustom = sp.getString("DNS_SP_KEY_DNS_CUSTOM", "");

        // Choices 0 and 4 compare against addresses that onModifyDnsSuccess saved earlier, while
        // choices 1 to 3 compare against fixed literals; before anything is saved, choices 0 and 4
        // compare against an empty string.
        switch (mCrtModify) {
            case 0:
                if (TextUtils.equals(dns1, dnsDefault)) {
                    mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_default));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 1:
                if (TextUtils.equals(dns1, "114.114.114.114")) {
                    mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_114));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 2:
                if (TextUtils.equals(dns1, "223.5.5.5")) {
                    mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_ali));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 3:
                if (TextUtils.equals(dns1, "180.76.76.76")) {
                    mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_baidu));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 4:
                if (TextUtils.equals(dns1, dnsCustom)) {
                    mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_custom));
                } else {
                    mCrtModify = 0;
                }
                break;
            // A method value outside 0 to 4 is replaced with 0, and the label is reset to the
            // default text.
            default:
                // 按钮文本设置为默认的“默认”
                mCrtModify = 0;
                mDnsModifyButton.setText(getString(R.string.diagnose_dns_choice_default));
                break;
        }
    }

    /**
     * Also clears mIsModofying, so any error path that reaches this dialog ends the pending state.
     */
    private void showNetWorkSettingDialog(int errorType) {
        mIsModofying = false;
        final SweetAlertDialog nDialog = new SweetAlertDialog(DNSDiagnoseActivity.this, SweetAlertDialog.ERROR_TYPE);
        // Because the dialog is not cancelable, it can only be left through its two buttons.
        nDialog.setCancelable(false);
        String errorStr = getErrorStr(errorType);
        String contentStr = getContentStr(errorType);
        LogUtils.error(TAG, "[showNetWorkSettingDialog] " + errorStr, new Object[]{});
        nDialog.setTitleText(errorStr);
        nDialog.setContentText(contentStr);
        nDialog.setBackGround(R.drawable.bestv_ui_dialog_bg_new);
        nDialog.setConfirmText(getString(R.string.guide_setting));
        // The confirm button opens the system settings page through the jump helper; this handler
        // does not dismiss the dialog or finish the activity.
        nDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                RecommendViewJumpUtil recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
                recommendViewJumpUtil.startSettingPage();
            }
        });
        nDialog.setCancelText(getString(R.string.dialog_cancel));
        // Cancel closes the dialog and finishes the activity, so an error cannot be skipped to
        // keep using the screen.
        nDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                finish();
            }
        });

        nDialog.show();
    }

    private String getErrorStr(int errorType) {
        String errorStr = "";
        // Codes 9 and 10 have their own titles; code 11 and any unknown code, including error
        // types from onModifyDnsFailed, use the permission title.
        switch (errorType) {
            case 9:
                errorStr = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version);
                break;
            case 11:
                errorStr = getResources().getString(R.string.diagnose_dns_error_str_wrong_permission);
                break;
            case 10:
                errorStr = getResources().getString(R.string.diagnose_dns_error_str_wrong_network);
                break;
            default:
                errorStr = getResources().getString(R.string.diagnose_dns_error_str_wrong_permission);
                break;
        }

        return errorStr;
    }

    private String getContentStr(int errorType) {
        String contentStr = "";
        // Only code 10 has its own body text; every other code, including 11, uses the
        // unsupported-version body.
        switch (errorType) {
            case 10:
                contentStr = getResources().getString(R.string.diagnose_dns_error_str_wrong_network_content);
                break;
            case 9:
                contentStr = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
            case 11:
                contentStr = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
            default:
                contentStr = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
        }

        return contentStr;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The EditText check must stay ahead of the TextView check, because EditText is a subclass
        // of TextView and would otherwise take the choice-view branch.
        if (v instanceof RelativeLayout) {
            LogUtils.debug(TAG, "[onFocusChange] RelativeLayout focus " + hasFocus, new Object[]{});
            // When a DNS row gains focus while its boxes are unlocked, focus passes to its first
            // box, and that box's own focus event then highlights the row.
            initFocusView();
            // 组合控件的focus会触发
            if (v.getId() == mDns1Layout.getId() && hasFocus && mDns1EditTextList.get(0).isFocusable()) {
                // 让第一个组合控件的第一个编辑框取焦点
                mDns1EditTextList.get(0).requestFocus();
            } else if (v.getId() == mDns2Layout.getId() && hasFocus && mDns2EditTextList.get(0).isFocusable()) {
                // 让第二个组合控件的第一个编辑框取焦点
                mDns2EditTextList.get(0).requestFocus();
            } else {
                // Rows whose boxes are locked, and the modify row, are highlighted directly.
                if (mFocusAnimationUtils != null) {
                    if (hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(v);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }

        } else if (v instanceof EditText) {
            // A focused box highlights its whole row rather than itself, so the highlight stays on
            // the row while the user moves between octets.
            initFocusView();
            LogUtils.debug(TAG, "[onFocusChange] EditText focus " + hasFocus, new Object[]{});
            // 编辑框获取焦点时，焦点动画显示在所在的组合控件上；
            for (EditText editText : mDns1EditTextList) {
                // Views are matched by id, so only the row that owns the box moves the highlight.
                if (editText.getId() == v.getId()) {
                    if (hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(mDns1Layout);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }

            for (EditText editText : mDns2EditTextList) {
                if (editText.getId() == v.getId()) {
                    if (hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(mDns2Layout);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }

        } else if (v instanceof TextView) {
            LogUtils.debug(TAG, "[onFocusChange] TextView focus " + hasFocus, new Object[]{});
            initFocusView();
            if (mFocusAnimationUtils != null) {
                if (hasFocus) {
                    mFocusAnimationUtils.setFocusAnimation(v);
                } else {
                    mFocusAnimationUtils.resetFocus();
                }
            }
            // getDnsDescp returns an empty string for any view that is not one of the five
            // choices.
            mDnsDescrpTextView.setText(getDnsDescp(v.getId()));
        }

    }

    @Override
    public void onModifyDnsSuccess(int modifyTo, String dns1, String dns2) {
        // Saves the applied mode and updates the display. For custom mode, only the first address
        // is stored, as the custom DNS, and the typed boxes are kept. For other modes, the boxes
        // are rewritten with the addresses the presenter reports.
        mIsModofying = false;
        // 修改sharepreference
        SharedPreferences sp = getSharedPreferences("bestv_dns_sp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        mCrtModify = modifyTo;
        editor.putInt("DNS_SP_KEY_METHOD", modifyTo);

        // Custom mode (4) does not store a second address, so initCrtDnsModify later confirms
        // custom mode by the first address alone.
        if (modifyTo == 4) {
            // 自定义的话，还要存一下自定义的DNS
            editor.putString("DNS_SP_KEY_DNS_CUSTOM", dns1);
            mDnsModifyLayout.requestLayout();
        } else {
            // 设置已有的dns
            setDnsEditText(mDns1EditTextList, dns1);
            setDnsEditText(mDns2EditTextList, dns2);

            // Storing the default first address lets initCrtDnsModify later confirm that default
            // mode is still in effect.
            if (modifyTo == 0) {
                // 如果是默认DNS，也会存一下默认DNS
                editor.putString("DNS_SP_KEY_DNS_DEFAULT", dns1);
            }
        }

        // commit writes the preferences synchronously, so the stored values are in place before
        // the toast appears.
        editor.commit();

        // 更新显示
        mDnsModifyButton.setText(getDnsToStr(modifyTo));
        // The success toast appears after the label changes, whichever mode was applied.
        showToast(getResources().getString(R.string.diagnose_dns_success_str));
    }

    private void setDnsEditText(List<EditText> list, String dns) {
        if (TextUtils.isEmpty(dns)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setText("0");
            }
        } else {
            String[] dnsParts = dns.split("\\.");
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setText(dnsParts[i]);
            }
        }
    }

    @Override
    public void onModifyDnsFailed(int modifyTo, int errorType) {
        // Clearing the flag here is repeated by showNetWorkSettingDialog, and the presenter's
        // error type picks the dialog texts.
        mIsModofying = false;
        showNetWorkSettingDialog(errorType);
    }

    private void showToast(String toastStr) {
        Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a choice view id to its description string by comparing it with the five choice views
     * in turn.
     */
    private String getDnsDescp(int vId) {
        return vId == mDefaultChoiceView.getId() ? getResources().getString(R.string.diagnose_dns_choice_default_descrp) :

                vId == m114ChoiceView.getId() ? getResources().getString(R.string.diagnose_dns_choice_114_descrp) :

                        vId == mAliChoiceView.getId() ? getResources().getString(R.string.diagnose_dns_choice_ali_descrp) :

                                vId == mBaiduChoiceView.getId() ? getResources().getString(R.string.diagnose_dns_choice_baidu_descrp) :

                                        vId == mCustomChoiceView.getId() ? getResources().getString(R.string.diagnose_dns_choice_custom_descrp) : "";
    }

    private int getModifyTo(int vId) {
        // Any id that is not one of the first four choices maps to 4, the custom mode.
        return vId == mDefaultChoiceView.getId() ? 0 :

                vId == m114ChoiceView.getId() ? 1 :

                        vId == mAliChoiceView.getId() ? 2 :

                                vId == mBaiduChoiceView.getId() ? 3 :

                                        4;
    }

    private String getDns1(int vId) {
        // The default choice gives an empty address; onModifyDnsSuccess writes "0" boxes for an
        // empty address, and the presenter's reply supplies what is shown.
        return vId == mDefaultChoiceView.getId() ? "" :

                vId == m114ChoiceView.getId() ? "114.114.114.114" :

                        vId == mAliChoiceView.getId() ? "223.5.5.5" :

                                vId == mBaiduChoiceView.getId() ? "180.76.76.76" : "";
    }

    private String getDns2(int vId) {
        // Only the 114 and Ali choices carry a second address; the default and mBaiduChoiceView
        // choices give an empty string.
        return vId == mDefaultChoiceView.getId() ? "" :

                vId == m114ChoiceView.getId() ? "114.114.115.115" :

                        vId == mAliChoiceView.getId() ? "223.6.6.6" : "";
    }

    private String getDnsToStr(int modifyTo) {
        // Mode numbers outside 0 to 4 produce an empty label.
        return modifyTo == 0 ? getResources().getString(R.string.diagnose_dns_choice_default) :

                modifyTo == 1 ? getResources().getString(R.string.diagnose_dns_choice_114) :

                        modifyTo == 2 ? getResources().getString(R.string.diagnose_dns_choice_ali) :

                                modifyTo == 3 ? getResources().getString(R.string.diagnose_dns_choice_baidu) :

                                        modifyTo == 4 ? getResources().getString(R.string.diagnose_dns_choice_custom) : "";
    }

    // ================================================
    //  网络连接情况改变
    // ================================================
    private void onConnectivityChanged(boolean isConnected, boolean isInitialStickyBroadcast) {

        // The sticky delivery that comes right after registration is skipped, and losing the
        // connection is ignored; only a later connected state reloads the data.
        if (isConnected && !isInitialStickyBroadcast) {
            initDnsData();
            showToast(getResources().getString(R.string.diagnose_dns_connectivity_recovery));
            // The flag is cleared after the reload, so a request left pending across the reconnect
            // no longer blocks new changes.
            mIsModofying = false;
        }

    }

    // ================================================
    //  internal methods
    // ================================================

    private void registerConnectivityReceiver() {
        // The receiver instance is reused if one already exists, so unregisterConnectivityReceiver
        // removes the same object.
        if (null == mDnsConnectivityBroadcastReceiver) {
            mDnsConnectivityBroadcastReceiver = new DnsConnectivityBroadcastReceiver();
        }

        IntentFilter mConnectivityFilter = new IntentFilter();
        mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(mDnsConnectivityBroadcastReceiver, mConnectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        // Paired with the registration in onCreate; this runs in onDestroy, after the activity has
        // finished.
        unregisterReceiver(mDnsConnectivityBroadcastReceiver);
    }

    // ================================================
    //  DnsConnectivityBroadcastReceiver
    // ================================================

    private class DnsConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only CONNECTIVITY_ACTION, and the action is checked again
            // before the receiver reads the connection state.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged(isConnected(), isInitialStickyBroadcast());
            }
        }

        /**
         * Reads the active network from the outer activity's ConnectivityManager and reports true
         * only when that network exists, is available and is connected.
         */
        public boolean isConnected() {
            boolean isConnected = false;
            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()) {
                    isConnected = true;
                }
            }

            return isConnected;
        }

    }
}
