/*
 * Exposes one annotated method to page script and forwards each call to a single settable
 * callback; calls that arrive while no callback is set are dropped.
 */
package com.lantatix.pick.webview.client;

import android.webkit.JavascriptInterface;

/**
 * The page calls window.injectedObject.setJsContent(eventName, data); the callback hears it.
 */
public class JsBridge {
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void setJsContent(String eventName, String data) {
        if (callback != null) {
            callback.setJsContent(eventName, data);
        }
    }

    public interface Callback {
        void setJsContent(String eventName, String data);
    }
}
