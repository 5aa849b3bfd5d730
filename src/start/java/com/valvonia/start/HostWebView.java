package com.valvonia.start;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Android's WebView loads the page and tells its client when it has finished, or that it failed; Robolectric's only
 * records the address. This one loads it: a page that answers (an http 200, or a page the app ships under
 * file:///android_res/) finishes, another fails first (onReceivedError) and then finishes, as on a device.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    @RealObject
    private WebView web;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) return;
            client.onPageStarted(web, url, null);
            if (!answers(url)) client.onReceivedError(web, request(url), error(url));
            client.onPageFinished(web, url);
        });
    }

    private static boolean answers(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (url.startsWith("file:///android_res/")) {
                Application app = RuntimeEnvironment.getApplication();
                String type = uri.getPathSegments().get(1);
                String name = uri.getLastPathSegment().replaceFirst("\\.[^.]*$", "");
                return app.getResources().getIdentifier(name, type, app.getPackageName()) != 0;
            }
            if (!url.startsWith("http")) return true;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(String url) {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "the page " + url + " did not load"; }
        };
    }
}
