/*
 * The static loadUrl packs a url and a title as intent extras, and onCreate reads them back after
 * setting the layout, then sets the title and loads the page. The activity is also its own
 * WebViewCallback, so the handler's start and finish events come back here, where they are
 * ignored.
 */
package com.lantatix.pick.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.base.TopBaseActivity;
import com.lantatix.pick.webview.WebViewCallback;
import com.lantatix.pick.webview.client.WebViewHandler;
import com.lantatix.pick.webview.view.X5WebView;

/**
 * A screen showing one page under a title bar.
 */
public class WebViewActivity extends TopBaseActivity implements WebViewCallback {
    private TextView titleView;
    private X5WebView webView;

    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // These keys must match the getStringExtra calls in onCreate.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs TopBaseActivity's window setup before any view is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        // Attached before loadUrl so the first page's start and finish events reach this activity.
        webView.setWebViewClient(new WebViewHandler(this));
        // A String argument picks the overload below, which writes the title bar view and not the
        // activity's own title.
        setTitle(getIntent().getStringExtra("title"));
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the web view must not be used again.
        webView.destroy();
    }
}
