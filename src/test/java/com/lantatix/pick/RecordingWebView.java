/*
 * Each loadUrl address and each evaluated script is appended to one list, then passed on to
 * ShadowWebView so its own tracking, such as the last loaded address, keeps working.
 */
package com.lantatix.pick;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A web view shadow that keeps every address loaded and script evaluated, in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Addresses and scripts share this list, so their relative order across both kinds is kept.
     */
    public final List<String> scripts = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        scripts.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
