/*
 * Acts as a WebView's client and forwards the two page-load events to the WebViewCallback given at
 * construction, each after the default handling has run.
 */
package com.lantatix.pick.webview.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.pick.webview.WebViewCallback;

/**
 * Reports page start and finish to its WebViewCallback.
 */
public class WebViewHandler extends WebViewClient {
    /**
     * Must not be null, because both events call it without a check.
     */
    private final WebViewCallback callback;

    public WebViewHandler(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onLoadStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onLoadFinish();
    }
}
