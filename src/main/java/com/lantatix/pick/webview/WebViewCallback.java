package com.lantatix.pick.webview;

/**
 * What a screen holding a web view offers to its WebViewHandler.
 */
public interface WebViewCallback {
    void onLoadStart();

    void onLoadFinish();

    void stopLoading();

    void setTitle(String title);

    void loadUrl(String url);
}
