/*
 * Shows a summary screen whose two page buttons load bundled HTML pages into an embedded web view
 * that replaces the title text, while the other two buttons either finish and move on through
 * WelcomeManager or finish and exit the app. The Back key returns from a shown page to the title
 * and is consumed in every case, so it never closes this screen. Scroll callbacks track whether
 * the page is near its bottom, and WebViewClient callbacks keep two load-state flags in step.
 */
package com.lanvezo.ott.splash.noviceguide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.splash.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.AppManager;
import com.lanvezo.ott.ui.view.LocalWebView;
import com.lanvezo.ott.utils.LogUtils;

public class SummaryActivity extends BesTVBaseActivity implements View.OnClickListener {

    private Button btn1, btn2, agree, exit;
    private TextView title2;
    private LocalWebView webview;

    /**
     * Set to true on each scroll callback that lands within 5 pixels of the page bottom, and back
     * to false otherwise.
     */
    private boolean isButton = false;
    /**
     * True while the web view is shown in place of title2. onClick sets it and Back clears it.
     */
    private boolean isShowDetail;

    /**
     * Starts true and gates loadUrl in onClick. onPageFinished sets it to true after a load with
     * no error reported.
     */
    private boolean isLoadSuccess = true;
    /**
     * Set by onReceivedError and cleared by the next onPageFinished, because that callback still
     * fires after a failed load.
     */
    private boolean isLoadError = false;

    // Local pages (res/raw) shipped with the app; no outside host is called.
    private final String yinsi = "file:///android_res/raw/privacy_policy.html";
    private final String user = "file:///android_res/raw/user_policy.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_activity);
        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = (Button) findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        agree = (Button) findViewById(R.id.agree);
        agree.setOnClickListener(this);
        exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(this);
        webview = (LocalWebView) findViewById(R.id.webview);
        // A colour of 0 is fully transparent ARGB, so the layout behind the page shows through.
        webview.setBackgroundColor(0); //设置WebView背景色
        webview.getBackground().setAlpha(0); //设置WebView背景透明度
        title2 = (TextView) findViewById(R.id.title2);
        this.webview.setOnCustomScroolChangeListener(new LocalWebView.ScrollInterface() {

            // The content height is scaled into screen pixels to match the view height plus
            // scrollY. For example, content 800 at scale 1.5 gives 1200, and view 600 plus scroll
            // 596 gives 1196. The gap of 4 is under 5, so isButton becomes true.
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                //WebView的总高度
                float webViewContentHeight = webview.getContentHeight() * webview.getScale();
                //WebView的现高度
                float webViewCurrentHeight = (webview.getHeight() + webview.getScrollY());

                System.out.println("webViewContentHeight=" + webViewContentHeight);
                System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
                //在页面到达底端附近时认为触发事件。
                //因没真正到达最底端，会有些许误差。故此调至5。
                if ((webViewContentHeight - webViewCurrentHeight) < 5) {
                    System.out.println("WebView滑动到了底端");
                    isButton = true;
                } else {
                    isButton = false;
                }

            }

        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link clicks inside this view
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error load consumes the error flag without touching isLoadSuccess. A clean
                // load marks success.
                if (isLoadError) {
                    isLoadError = false;
                    LogUtils.debug("SummaryActivity", "isLoadError = false");
                } else {
                    isLoadSuccess = true;
                    LogUtils.debug("SummaryActivity", "isLoadError = true");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isLoadError = true;
                LogUtils.debug("SummaryActivity", "isLoadError = true;");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both page buttons act the same way and differ only in which bundled URL they load.
        if (v.getId() == R.id.btn1) {
            this.isShowDetail = true;
            if (isLoadSuccess) {
                webview.loadUrl(yinsi);
            }
            title2.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.requestFocus();
        } else if (v.getId() == R.id.btn2) {
            this.isShowDetail = true;
            if (isLoadSuccess) {
                webview.loadUrl(user);
            }
            title2.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.requestFocus();
        } else if (v.getId() == R.id.agree) {
            // The activity finishes first, so it is gone from the stack before the next step runs.
            this.finish();
            WelcomeManager.gotoWelcomeActivity();
        } else if (v.getId() == R.id.exit) {
            this.finish();
            AppManager.getInstance().exitApp();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back returns true even when no page is open, so the base class never handles Back on
            // this screen.
            case KeyEvent.KEYCODE_BACK:
                if (isShowDetail) {
                    webview.setVisibility(View.GONE);
                    title2.setVisibility(View.VISIBLE);
                    isShowDetail = false;
                }
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }
}
