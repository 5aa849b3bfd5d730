/*
 * A WebView that applies one fixed set of settings from every constructor and passes each scroll
 * change to at most one listener. Owners register through setOnCustomScroolChangeListener, and
 * onScrollChanged calls that listener after the normal scroll handling.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class LocalWebView extends WebView {
    /**
     * Parsed from the string form of the SDK level and used to choose the viewport mode.
     */
    protected int sdkVersion = 0;

    public LocalWebView(Context context) {
        super(context);
        this.initSetting();
    }

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSetting();
    }

    public LocalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initSetting();
    }

    protected void initSetting() {
        try {
            // If parsing throws, the catch below skips every setting after this line.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
            this.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.getSettings().setJavaScriptEnabled(true);
            this.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            this.getSettings().setDefaultTextEncodingName("utf-8");
            this.getSettings().setSupportZoom(false);
            // Below API 19 the wide viewport is turned off. From 19 on it is turned on.
            if (sdkVersion < 19) {
                this.getSettings().setUseWideViewPort(false);
            } else {
                this.getSettings().setUseWideViewPort(true);
            }
            this.getSettings().setLoadWithOverviewMode(true);
            this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            this.setHorizontalScrollBarEnabled(false);
            this.setVerticalScrollBarEnabled(true);

            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setDomStorageEnabled(true);
            this.getSettings().setGeolocationEnabled(true);
            this.getSettings().setDatabaseEnabled(true);
            this.setScrollbarFadingEnabled(true);
            // Text is scaled to 150 percent of its normal size.
            this.getSettings().setTextZoom(150);
            this.getSettings().setPluginState(WebSettings.PluginState.ON);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one listener at a time. A new registration replaces the old one, and null stops the
     * callbacks.
     */
    ScrollInterface mScrollInterface;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scrolling still works and only the callback is skipped.
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /********************************************
     回调方法,供其他类重写
     *******************************************/
    public interface ScrollInterface
    {
        /**
         * Receives the new horizontal and vertical scroll offsets, then the old ones, in that
         * order.
         */
        public void onSChanged(int l, int t, int oldl, int oldt);

    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {

        this.mScrollInterface = scrollInterface;

    }
}
