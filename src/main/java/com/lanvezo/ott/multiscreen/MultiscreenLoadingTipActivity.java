/*
 * Shows a loading screen while a content item pushed from another device is looked up and
 * authorized, then either opens the multiscreen player or shows a failure tip and closes. onCreate
 * and onNewIntent parse the intent into fields, and showLoadingTip calls queryDetailInfoTask. That
 * step either goes straight to getUrl for play types 2 and 3, or first queries program details;
 * detailCallBack and onReceiveDetailInfo may then replace mType and add name and icon extras
 * before getUrl runs auth. onAuthCallBack turns the auth return code into a player launch, a
 * not-ordered tip, a retry as type 1, or a failure tip with a QoS error log. mRequestSeq drops
 * replies for a superseded intent, mIsResultSended limits the failure notice to the sender to one
 * per request, and mIsStop stops a late auth success from launching the player after back or home.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryProgram;
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;

import java.lang.ref.WeakReference;

public class MultiscreenLoadingTipActivity extends OnlineVideoBaseActivity {

    /**
     * Milliseconds the failure or not-ordered tip stays on screen before the delayed finish runs.
     */
    private final int FAILED_TIP_SHOW_TIME = 1500;

    private TextView mTextView;
    private ImageView mImageView;
    private ProgressBar mProgressBar;

    /**
     * Intent being served; onReceiveDetailInfo adds extras to it, and onAuthSuccess copies all of
     * its extras into the player intent.
     */
    private Intent mInputIntent;
    /**
     * Used only to post and cancel the delayed finish runnables; removeCallbacksAndMessages(null)
     * drops any pending one.
     */
    private MHandler mHandler;
    /**
     * Set by back and home and only cleared in onCreate, so once set, later auth successes never
     * start the player.
     */
    private boolean mIsStop;
    /**
     * Reset in onNewIntent only after the previous request's failure has been reported, so each
     * request can send its own -501 result once.
     */
    private boolean mIsResultSended;
    /**
     * Bumped for every new intent so that replies to requests made for an earlier intent are
     * ignored.
     */
    private int mRequestSeq;

    private String mMsgId;
    private String mUserId;
    private String mUserNick;
    private String mPlayURL;
    /**
     * Episode number sent to auth as a string; parseIntent keeps it at 1 or more.
     */
    private int mCrtEpisode;
    /**
     * Play type given to auth; may be replaced by the program type from the detail query, or
     * raised from 0 to 1 for a retry.
     */
    private int mType;
    private String mItemCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.showLog("MultiscreenLoadingTip", "into onCreate " + getIntent().getStringExtra("multiscreenMsgId"));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multiscreen_loading_tip_view);

        mTextView = (TextView) findViewById(R.id.multiscreen_tip_text);
        mImageView = (ImageView) findViewById(R.id.loading_failed_img);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_img);

        mInputIntent = getIntent();

        initView();

        mHandler = new MHandler(this);
        mIsStop = false;
        mIsResultSended = false;

        showLoadingTip();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.showLog("MultiscreenLoadingTip", "into onNewIntent " + intent.getStringExtra("multiscreenMsgId"));

        super.onNewIntent(intent);

        // Cancels a pending delayed finish from the earlier request so it cannot close the
        // activity during the new one.
        mHandler.removeCallbacksAndMessages(null);
        // Reports the superseded request as failed; this does nothing if its result was already
        // sent.
        sendFailedMsg();
        mIsResultSended = false;
        // Callbacks capture this value when issued, so replies still in flight for the old intent
        // are ignored from here on.
        mRequestSeq++;

        mInputIntent = intent;

        initView();

        showLoadingTip();
    }

    /**
     * Not-ordered result: hides the spinner, shows the order tip, reports failure to the sender
     * and finishes after FAILED_TIP_SHOW_TIME.
     */
    private void onShowOrderTip(String authOrigenalResultJson, AuthResult authResult) {

        mProgressBar.setVisibility(View.INVISIBLE);
        mTextView.setText(getResources().getString(R.string.multiscreen_player_not_order_tip));

        sendFailedMsg();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiscreenLoadingTipActivity.this.finish();
            }
        }, FAILED_TIP_SHOW_TIME);
    }

    /**
     * A new intent can arrive while the failed image from an earlier request is showing, so the
     * spinner state is restored here.
     */
    private void initView() {
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showLoadingTip() {
        LogUtils.showLog("MultiscreenLoadingTip", "into showLoadingTip");
        // Must run first, since the tip text and the query both read the fields it sets. When the
        // nick is empty the user id is shown instead, and that id is "" if the extra is missing.
        parseIntent();
        mTextView.setText(String.format(getResources().getString(R.string.multiscreen_player_loading_text),
                TextUtils.isEmpty(mUserNick) ? mUserId : mUserNick));
        queryDetailInfoTask();
    }

    /**
     * Builds the player intent from every extra of mInputIntent, plus playURL; the playURL extra
     * is written last, so it replaces any incoming extra with that key.
     */
    private void onAuthSuccess() {
        LogUtils.showLog("MultiscreenLoadingTip", "into onAuthSuccess ");
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.multiscreen.play");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (mInputIntent.getExtras() != null) {
            intent.putExtras(mInputIntent.getExtras());
        }

        intent.putExtra("playURL", mPlayURL);

        // After back or home the activity has already finished, so the player is not started for
        // an abandoned request.
        if (!mIsStop) {
            LogUtils.showLog("MultiscreenLoadingTip", "startActivity");
            uiutils.startActivitySafely(this, intent);
            this.finish();
        } else {
            LogUtils.showLog("MultiscreenLoadingTip", "startActivity is stopped by homekey or backkey");
        }

    }

    private void parseIntent() {
        Intent intent = mInputIntent;

        mUserId = mInputIntent.getStringExtra("multiscreenUserId");
        mUserId = TextUtils.isEmpty(mUserId) ? "" : mUserId;
        mMsgId = mInputIntent.getStringExtra("multiscreenMsgId");
        mUserNick = mInputIntent.getStringExtra("multiscreenNick");
        // Example: autoPlayIndex missing or 0 gives episode 1; type 0 with autoPlayIndex 3 becomes
        // type 1 at episode 3; type 2 with autoPlayIndex 5 goes to episode 1. A missing type stays
        // -1.
        mCrtEpisode = intent.getIntExtra("autoPlayIndex", 1);
        mCrtEpisode = mCrtEpisode > 0 ? mCrtEpisode : 1;
        mType = intent.getIntExtra("multiscreenPlayType", -1);
        // play types 2 and 3 always start at the first episode
        if (mType == 2 ||
                mType == 3) {
            mCrtEpisode = 1;
        }

        // type 0 with a later episode is authenticated as type 1
        if (mType == 0 &&
                mCrtEpisode > 1) {
            mType = 1;
        }

        mItemCode = intent.getStringExtra("ItemCode");

        LogUtils.showLog("MultiscreenLoadingTip", "parseIntent \n mItemCode:" + mItemCode + "\n mCrtEpisode:" + mCrtEpisode
                + "\n mMsgId:" + mMsgId + "\n phoneNum:" + mUserId + "\n mType:" + mType);
    }

    /**
     * A null result or empty list skips enrichment but still goes on to auth. Only the first item
     * is used, and mType is replaced only when that program has a non-empty name.
     */
    private void onReceiveDetailInfo(Object obj) {
        LogUtils.showLog("MultiscreenLoadingTip", "into onReceiveDetailInfo");
        if (obj != null) {
            LogUtils.showLog("MultiscreenLoadingTip", "into onReceiveDetailInfo is not null");
            CategroyProgramList tDetailInfo = (CategroyProgramList) obj;
            if (tDetailInfo.items != null && !tDetailInfo.items.isEmpty()) {
                CategoryProgram.Program program = tDetailInfo.items.get(0).getProgram();

                if (!TextUtils.isEmpty(program.getName())) {
                    mInputIntent.putExtra("multiscreenContentName", program.getName());
                    mType = program.getType();
                    LogUtils.showLog("MultiscreenLoadingTip", "into onReceiveDetailInfo " + mType);
                }

                if (!TextUtils.isEmpty(program.getIcon1())) {
                    mInputIntent.putExtra("multiscreenIcon", program.getIcon1());
                }
            }
        }

        getUrl();
    }

    private void queryDetailInfoTask() {
        // play types 2 and 3 skip the detail query and go straight to auth
        if (mType == 2 ||
                mType == 3) {
            getUrl();
            return;
        }

        // The sequence is captured now and compared when the reply arrives; detailCallBack runs
        // only if no newer intent came in meanwhile.
        final int seq = mRequestSeq;
        OttDataManager.INSTANCE.queryCategoryProgram("", mItemCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (seq == mRequestSeq) {
                    detailCallBack.onReceiveEpgData(result);
                }
            }
        });
    }

    private void getUrl() {
        LogUtils.showLog("MultiscreenLoadingTip", "into getUrl ");

        // Same stale-reply check as the detail query, so an old auth result cannot launch or fail
        // the current request.
        final int seq = mRequestSeq;
        OttDataManager.INSTANCE.auth("", mItemCode, "", "", mType, "" + mCrtEpisode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult bestvResult, Object... paramouts) {
                if (seq == mRequestSeq) {
                    onAuthCallBack.onReceiveEpgData(bestvResult, paramouts);
                }
            }
        });
    }

    /**
     * Any failed or empty detail result is reduced to null, so a failed lookup still leads to an
     * auth attempt rather than an error.
     */
    private EpgDataCallBack detailCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(final BesTVResult result) {

            if (result != null && result.isSuccessed() && result.getResultObj() != null) {
                MultiscreenLoadingTipActivity.this.onReceiveDetailInfo(result.getResultObj());
            } else {
                MultiscreenLoadingTipActivity.this.onReceiveDetailInfo(null);
            }
        }
    };


    /**
     * Dispatches on the auth return code, so order matters: 10 is tested before the >= 5 branch, 1
     * or 2 means success, 0 means not ordered, and the rest fail. Example: code 7 takes the >= 5
     * branch; code 4 with result code -1502 has |value| > 1000 and goes to
     * exitWithOnAuthFailure(-1502), while 4 with 500 fails without a code.
     */
    private EpgDataCallBackWithParam onAuthCallBack = new EpgDataCallBackWithParam() {

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult, Object... paramouts) {
            LogUtils.showLog("MultiscreenLoadingTip", "into onAuthCallBack receive");

            if (bestvResult == null) {
                LogUtils.error("MultiscreenLoadingTip", "into onAuthCallBack, bestvResult = null ");
                this.exitWithOnAuthFailure();
                return;
            }

            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if (authResult == null) {
                LogUtils.error("MultiscreenLoadingTip", "into onAuthCallBack, authResult = null ");
                this.exitWithOnAuthFailure();
                return;
            }

            String authOrigenalResultJson = "";
            if (authResult.getReturnCode() == -1) {
                LogUtils.showLog("MultiscreenLoadingTip", "onLocalAuthCallBack--authResult = -1 network error ");
                this.exitWithOnAuthFailure();

            } else if (authResult.getReturnCode() == 4) {
                int resultCode = bestvResult.getResultCode();
                LogUtils.showLog("MultiscreenLoadingTip", "onLocalAuthCallBack--authResult = 4  auth error ");
                if (Math.abs(resultCode) > 1000) {
                    this.exitWithOnAuthFailure(resultCode);
                } else {
                    this.exitWithOnAuthFailure();
                }
            }else if (authResult.getReturnCode() == 10){
                LogUtils.showLog("MultiscreenLoadingTip", "onLocalAuthCallBack--authResult = 10   oper auth error ");
                String errorMsg = bestvResult.getResultMsg();
                this.exitWithOnOperAuthFailure(errorMsg);
            } else if (authResult.getReturnCode() >= 5) {
                LogUtils.showLog("MultiscreenLoadingTip", "onLocalAuthCallBack--authResult = 6  server system error ");
                this.exitWithOnAuthFailure();

            } else if (authResult.getReturnCode() == 1
                    || authResult.getReturnCode() == 2) {
                mPlayURL = authResult.getPlayURL();

                // A success code without a URL cannot be played, so it is treated as a failure.
                if (TextUtils.isEmpty(mPlayURL)) {
                    this.exitWithOnAuthFailure();
                } else {
                    LogUtils.showLog("MultiscreenLoadingTip", "onAuthCallBack success mPlayURL:" + mPlayURL);
                    onAuthSuccess();
                }

            } else if (authResult.getReturnCode() == 0) {
                LogUtils.debug("MultiscreenLoadingTip", "onAuthCallBack fail NOT_ORDERED");
                onShowOrderTip(authOrigenalResultJson, authResult);

            } else {
                LogUtils.showLog("MultiscreenLoadingTip", "onAuthCallBack error:" + authResult.getReturnCode());
                this.exitWithOnAuthFailure();
            }
        }

        // Generic failure: shows the failed tip, then logs the auth-failure error type without an
        // extra code.
        public void exitWithOnAuthFailure() {
            LogUtils.showLog("MultiscreenLoadingTip", "into onOrderCallBack exitWithOrderFailure");
            showFailedMsg();

            reportErrLog(MultiscreenLoadingTipActivity.this, null, null, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL);
        }

        // For type 0, retries auth once as type 1 instead of failing; since mType is now 1, a
        // second failure of this kind reaches the failure path. Otherwise the result code is
        // appended to the mapping code in the error log.
        public void exitWithOnAuthFailure(int resultCode) {
            LogUtils.showLog("MultiscreenLoadingTip", "into onOrderCallBack exitWithOrderFailure, resultCode " + resultCode);
            if (mType == 0) {
                mType = 1;
                getUrl();
                return;
            }

            showFailedMsg();

            reportErrLog(MultiscreenLoadingTipActivity.this, String.valueOf(resultCode), null, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR);
        }

        /**
         * @param errorMsg
         *          返回的错误信息
         */
        public void exitWithOnOperAuthFailure(String errorMsg){
            // Same single retry from type 0 to type 1 as above; otherwise shows the failure tip
            // and logs the operator-auth error type, passing errorMsg to reportErrLog.
            LogUtils.showLog("MultiscreenLoadingTip", "into onAuthCallBack exitWithOnOperAuthFailure, errorMsg " + errorMsg);
            if (mType == 0) {
                mType = 1;
                getUrl();
                return;
            }
            showFailedMsg();
            reportErrLog(MultiscreenLoadingTipActivity.this, null, errorMsg, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL);
        }

    };

    @Override
    protected void onHomeKeyPressed() {
        LogUtils.showLog("MultiscreenLoadingTip", "into onHomeKeyPressed");

        // Set before finishing so an auth reply still in flight cannot start the player.
        mIsStop = true;
        // A delayed finish is no longer needed because the activity finishes now; the abandoned
        // request is then reported as failed.
        mHandler.removeCallbacksAndMessages(null);
        sendFailedMsg();
        this.finish();

        super.onHomeKeyPressed();
    }

    @Override
    public void onBackPressed() {
        LogUtils.showLog("MultiscreenLoadingTip", "into onBackPressed");

        // Same teardown as the home key: block the player launch, drop the pending finish and
        // report failure once.
        mIsStop = true;
        mHandler.removeCallbacksAndMessages(null);
        sendFailedMsg();
        this.finish();

        super.onBackPressed();
    }

    /**
     * Failure path shared by auth errors: failed image and text, a failure notice to the sender,
     * then finish after FAILED_TIP_SHOW_TIME.
     */
    private void showFailedMsg() {
        LogUtils.showLog("MultiscreenLoadingTip", "into showFailedMsg failed " + mMsgId);

        mProgressBar.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setText(getResources().getString(R.string.multiscreen_player_loading_failed_text));

        sendFailedMsg();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiscreenLoadingTipActivity.this.finish();
            }
        }, FAILED_TIP_SHOW_TIME);
    }

    /**
     * Sends result code -501 for mMsgId to the user in mUserId. The flag is set before the call so
     * repeated paths (failure tip, back, new intent) send it only once per request.
     */
    private void sendFailedMsg() {
        LogUtils.showLog("MultiscreenLoadingTip", "into sendFailedMsg failed " + mMsgId + " mIsResultSended " + mIsResultSended);

        if (!mIsResultSended) {
            mIsResultSended = true;
            TDCImpServiceFactory.getInstance().getBoxService().
                    notifyProjectResult(new UserInfo(mUserId),
                            new ActionResult(-501, mMsgId, null));
        }

    }

    /**
     * Builds the QoS error code from the mapping for errorType, with errCode appended after an
     * underscore when both exist. Example: mapping code E1 and errCode -1502 give E1_-1502. With
     * no mapping, code and message stay empty; the raw errCode is still logged as the auth status
     * code.
     */
    public void reportErrLog(Context context, String errCode, String errMsg, ErrorCodeUtils.ErrorType errorType) {
        String mappingCode = "";
        String message = "";
        ErrMappingInfo errMap = ErrorCodeUtils.getErrorInfo(context, errorType, 0);

        if(errMap !=null) {
            if (!TextUtils.isEmpty(errMap.MappingCode)) {
                mappingCode = errMap.MappingCode;
            }

            if (!TextUtils.isEmpty(errMap.Message)) {
                message = errMap.Message;
            }

            if (!TextUtils.isEmpty(errCode)) {
                mappingCode += "_" + errCode;
            }
        }

        ErrorQosLog log = new ErrorQosLog();
        log.setErrorCode(StringUtils.safeString(mappingCode));
        log.setErrorMsg(StringUtils.safeString(message));
        log.setErrorType(2);
        log.setPackageName(context.getPackageName());
        log.setItemCode(StringUtils.safeString(mItemCode));
        log.setAuthStatusCode(StringUtils.safeString(errCode));
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(log);
    }

    /**
     * Page-visit log with fixed page and content type 99, empty content fields, and the enter and
     * leave times held by the base activity.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:MultiscreenLoadingTipActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog log = new PageVisitedQosLog();

        log.setPageName("MultiscreenLoadingTip");
        log.setPageType(99);
        log.setContentType(99);
        log.setContentCode("");
        log.setContentCategory("");
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(log);
    }

    /**
     * Holds the activity only weakly and adds nothing to default message handling, so it is used
     * just to run and cancel posted runnables.
     */
    static class MHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        public MHandler(Activity mActivity) {
            this.mActivityReference = new WeakReference<Activity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
