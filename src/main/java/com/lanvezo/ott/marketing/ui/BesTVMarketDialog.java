package com.lanvezo.ott.marketing.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Marketing dialog: shows the web page of a MarketRule at the rule's size and screen position.
 * The page is loaded before the dialog is shown; the dialog is worth showing only once the page
 * has finished loading without an error. Back closes it.
 */
public class BesTVMarketDialog extends Dialog {

    private static final String TAG = "BesTVMarketDialog";

    private final WebView mWebView;
    private MarketRule mMarketRule;
    private boolean mPageLoadFinished;
    private boolean mPageLoadFailed;
    private boolean mDisposed;

    public BesTVMarketDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mWebView = new WebView(activity);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.debug(TAG, "onPageFinished " + url);
                mPageLoadFinished = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request == null || request.isForMainFrame()) {
                    LogUtils.error(TAG, "page load failed: " + (error != null ? error.getDescription() : null));
                    mPageLoadFailed = true;
                }
            }
        });
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
    }

    public void setMarketRule(MarketRule rule) {
        mMarketRule = rule;
        Window window = getWindow();
        if (rule == null || window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = rule.getWidth() > 0 ? rule.getWidth() : WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = rule.getHeight() > 0 ? rule.getHeight() : WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = gravityOf(rule.getPosition());
        if (rule.getAnimation() == MarketRule.FADE_IN_OUT) {
            lp.windowAnimations = android.R.style.Animation_Toast;
        }
        window.setAttributes(lp);
    }

    /**
     * Position codes: 1 left-up, 2 left-down, 3 right-up, 4 right-down, 5 left edge, 6 right edge,
     * 7 top edge, 8 bottom edge, 9 and anything else centre.
     */
    private static int gravityOf(int position) {
        switch (position) {
            case MarketRule.LEFT_UP:
                return Gravity.TOP | Gravity.LEFT;
            case MarketRule.LEFT_DOWN:
                return Gravity.BOTTOM | Gravity.LEFT;
            case MarketRule.RIGHT_UP:
                return Gravity.TOP | Gravity.RIGHT;
            case MarketRule.RIGHT_DOWN:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case MarketRule.LEFT_EDGE:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case MarketRule.RIGHT_EDGE:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case MarketRule.UP_EDGE:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case MarketRule.DOWN_EDGE:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.CENTER;
        }
    }

    public void loadUrl() {
        if (mMarketRule == null || TextUtils.isEmpty(mMarketRule.getUrl()) || mDisposed) {
            LogUtils.error(TAG, "loadUrl without a rule url");
            return;
        }
        mPageLoadFinished = false;
        mPageLoadFailed = false;
        LogUtils.debug(TAG, "loadUrl " + mMarketRule.getUrl());
        mWebView.loadUrl(mMarketRule.getUrl());
    }

    public boolean isPageLoadFinished() {
        return mPageLoadFinished;
    }

    public boolean shouldShow() {
        return !mDisposed && mMarketRule != null && !TextUtils.isEmpty(mMarketRule.getUrl()) && !mPageLoadFailed;
    }

    /**
     * Releases the web page; the dialog is not used afterwards.
     */
    public void dispose() {
        if (!mDisposed) {
            mDisposed = true;
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }
}
