package com.lantatix.pick.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens a chooser on the activity for a page's file input; the activity hands the result back through
 * onActivityResult, which passes the chosen file (null when cancelled) to the page.
 */
public class WebChromeHandler extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 1001;
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        activity.startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_FILE_CHOOSER);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            Uri chosen = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
            filePathCallback = null;
        }
    }
}
