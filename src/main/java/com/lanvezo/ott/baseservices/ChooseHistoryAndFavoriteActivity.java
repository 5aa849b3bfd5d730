/*
 * Sends the user to either the cloud or the local history-and-favorites screen, then closes
 * itself. Routing waits for the shared loader: if loading has not finished, a full-screen loading
 * view is shown and this activity listens for onLoaded, which routes, or onError, which finishes.
 * The cloud switch is first read without blocking, and a null answer falls back to a background
 * fetch behind a progress dialog. Both destinations receive an intent bound to this package that
 * carries the caller's data, its extras and a goto hint.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

public class ChooseHistoryAndFavoriteActivity extends OnlineVideoBaseActivity implements ILoader.ILoaderListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing needs the loader's data, so it runs now only if loading has finished; otherwise
        // onLoaded triggers it later.
        final boolean isLoaded = AdapterManager.getInstance().getLoader().isLoaded();
        if (isLoaded) {
            chooseWhereToGo(getIntent());
        } else {
            startLoader();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes with the new intent, because getIntent() still returns the intent that created
        // the activity when setIntent is not called.
        chooseWhereToGo(intent);
    }

    private void startLoader() {
        showFullScreenLoading();
        // Registers this activity as the listener, so the loader's result comes back through
        // onLoaded or onError below.
        AdapterManager.getInstance().getLoader().startLoader(this);
    }

    private void showProgress() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    private void dismissProgress() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    private void chooseWhereToGo(final Intent intent) {
        LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo");
        String isSupportCloudHisFav =
                HisFavSwitchHelper.getInstance().getCloudHisFavNonBlock();
        LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[NonBlock]isSupportCloudHisFav=" + isSupportCloudHisFav);
        // A null non-blocking answer is treated as unknown and falls back to the blocking fetch;
        // any non-null string is interpreted at once.
        if (isSupportCloudHisFav != null){
            boolean hasCloud = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
            switchTo(hasCloud, intent);
        } else {
            showProgress();
            // The blocking call runs in doInBackground, off the main thread. onPostExecute runs
            // back on the main thread, where the dialog is dismissed and the next screen is
            // started. The intent is final so that the anonymous task can capture it.
            new AsyncTask<Void, Void, String>(){
                @Override
                protected String doInBackground(Void... vs) {
                    LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[Block] doInBackground");
                    return HisFavSwitchHelper.getInstance().getCloudHisFavBlock();
                }

                @Override
                protected void onPostExecute(String isSupportCloudHisFav) {
                    LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo onPostExecute");
                    dismissProgress();
                    boolean hasCloud = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
                    switchTo(hasCloud, intent);
                }
            }.execute();

        }
    }

    private void switchTo(boolean hasCloud, Intent intent) {
        if (hasCloud) {
            gotoCloudHistoryAndFavourite(intent);
        } else {
            gotoLocalHistoryAndFavourite(intent);
        }
    }

    private void gotoLocalHistoryAndFavourite(Intent sourceIntent) {
        Intent intent = new Intent("bestv.ott.action.hisfav.local");
        intent.setPackage(getPackageName());
        if (sourceIntent != null) {
            // Example: the record action yields goto=bookmark, the favorite action yields
            // goto=favorite, and any other action adds no goto extra.
            if ("bestv.ott.action.record".equals(sourceIntent.getAction())) {
                intent.putExtra("goto", "bookmark");
            } else if ("bestv.ott.action.favorite".equals(sourceIntent.getAction())) {
                intent.putExtra("goto", "favorite");
            }
            intent.setData(sourceIntent.getData());
            // Copies every extra from the caller after goto was set, so a caller that already sent
            // its own goto extra overrides the mapped value.
            intent.putExtras(sourceIntent);
        }
        uiutils.startActivitySafely(this, intent);
        // Finishing after the start keeps this chooser from staying on the back stack.
        finish();
    }

    private void gotoCloudHistoryAndFavourite(Intent sourceIntent) {
        LogUtils.info("ChooseHistoryAndFavoriteActivity", "gotoCloudHistoryAndFavourite");
        Intent intent = new Intent("bestv.ott.action.hisfav.cloud");
        // Same intent shape as the local path; only the action differs, and setPackage keeps it
        // from resolving to other apps.
        intent.setPackage(getPackageName());
        if (sourceIntent != null) {
            if ("bestv.ott.action.record".equals(sourceIntent.getAction())) {
                intent.putExtra("goto", "bookmark");
            } else if ("bestv.ott.action.favorite".equals(sourceIntent.getAction())) {
                intent.putExtra("goto", "favorite");
            }
            intent.setData(sourceIntent.getData());
            intent.putExtras(sourceIntent);
        }
        uiutils.startActivitySafely(this, intent);
        finish();
    }

    @Override
    public void onInfo(int what, String msg) {

    }

    @Override
    public void onError(int errCode, String errMsg) {
        // A failed load leaves nowhere to route, so the chooser simply closes.
        finish();
    }

    @Override
    public void onLoaded(Object msg) {
        // Uses the launching intent, since this path is reached when onCreate found the data not
        // yet loaded.
        chooseWhereToGo(getIntent());
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:ChooseHistoryAndFavoriteActivity",
                "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("ChooseHistoryAndFavoritePage");
        pageVisitedQosLog.setPageType(99);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setContentCode("");
        pageVisitedQosLog.setContentCategory("");
        // The enter and leave times come from inherited fields rather than being measured here.
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
    }
}
