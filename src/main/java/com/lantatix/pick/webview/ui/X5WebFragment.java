/*
 * Shows a web page in an X5WebView and links it to the host app. The URL comes from the fragment
 * arguments or setUrl, and a simulated progress bar advances between the load start and finish
 * callbacks. A JsBridge registered as injectedObject passes page events to setJsContent, which
 * shows an interstitial or reward ad or opens an agreement page; the ad paths resume the page by
 * running continue_game() through loadJs. initViews must find the views before onViewCreated wires
 * the WebView, and onDestroy tears the WebView down and clears the fields so later null-checked
 * calls do nothing.
 */
package com.lantatix.pick.webview.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.base.R;
import com.lantatix.base.base.BaseFragment;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.base.common.dialog.AlertDialogBuilder;
import com.lantatix.base.common.dialog.LoadingDialog;
import com.lantatix.base.utils.AppLog;
import com.lantatix.base.utils.AppUtils;
import com.lantatix.base.utils.ScreenUtils;
import com.lantatix.pick.start.ui.MainActivity;
import com.lantatix.pick.webview.WebViewCallback;
import com.lantatix.pick.webview.client.JsBridge;
import com.lantatix.pick.webview.client.WebChromeHandler;
import com.lantatix.pick.webview.client.WebViewHandler;
import com.lantatix.pick.webview.view.X5WebView;
import com.lantatix.scratch.ad.tt.AdCodeManager;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.ad.tt.AdPreloader;
import com.lantatix.scratch.ad.tt.AdRequester;
import com.lantatix.scratch.ad.view.PollStreamAdView;
import com.lantatix.scratch.utils.AdLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.functions.Action1;

/**
 * 介绍:网页加载的fragment
 */
public class X5WebFragment extends BaseFragment implements JsBridge.Callback, WebViewCallback {
    private static final String TAG = X5WebFragment.class.getName();
    /**
     * Simulated progress value, raised by 5 on each tick of progressRunnable and reset to 0 by
     * startProgressToMax.
     */
    private int mProgress = 0;//当前进度
    /**
     * Ceiling where the ticking stops, set by startProgressToMax, e.g. 90 while a page loads.
     */
    private int maxProgress = 0;
    /**
     * Value at or above which the bar counts as done and is hidden.
     */
    private int completeProgress = 100;
    private ProgressBar progressBar;
    /**
     * Set in onActivityCreated; setJsContent and finish use it without a null check, so they rely
     * on an attached MainActivity host.
     */
    private MainActivity mainActivity;
    private SwipeRefreshLayout refreshLayout;
    private X5WebView webView;
    /**
     * Kept so onActivityResult can forward results to it; cleared in onDestroy.
     */
    private WebChromeHandler chromeHandler;//WebChrome相来处理类
    /**
     * URL to show, filled from the "url" argument in onCreate or by setUrl.
     */
    private String mUrl;

    public X5WebFragment() {

    }

    /**
     * Stores the URL under the "url" key that onCreate reads back, so it survives fragment
     * recreation with the arguments.
     */
    public static X5WebFragment newInstance(String url) {
        X5WebFragment fragment = new X5WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads at once only if the WebView exists; otherwise loadUrl does nothing and onViewCreated
     * later loads the stored mUrl.
     */
    public void setUrl(String url) {
        this.mUrl = url;
        loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("url");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebView calls webView without a null check, so initViews must already have found it.
        initWebView();
        if (!TextUtils.isEmpty(mUrl)) {
            // Starts the fake progress toward 90 so the bar moves while the first page is fetched;
            // a null or empty URL loads nothing.
            startProgressToMax(90);
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_style));
        // Pull to refresh reloads the page and onLoadFinish stops the spinner; with no WebView the
        // spinner is stopped at once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    webView.reload();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Refresh is turned off right after the listener is set, so the gesture does nothing
        // unless it is enabled again.
        refreshLayout.setEnabled(false);
        webView = (X5WebView) findViewById(R.id.webview_detail);
        // Tapping this view shows a LoadingDialog, but only while the activity exists and is not
        // finishing.
        findViewById(R.id.tips18).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new LoadingDialog(getActivity()).show();
                }
            }
        });
        // showBannerAd returns early when ads are turned off in ConfigManager.
        showBannerAd();
    }

    private void initWebView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        //设置WebChromeClient对象
        chromeHandler = new WebChromeHandler(getActivity());
        webView.setWebChromeClient(chromeHandler);
        webView.setWebViewClient(new WebViewHandler(this));
        JsBridge jsBridge = new JsBridge();
        jsBridge.setCallback(this);
        // Page scripts reach the bridge through the global name injectedObject, and its calls come
        // back to setJsContent through the callback set above.
        webView.addJavascriptInterface(jsBridge, "injectedObject");
        //设置DownloadListener对象
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadStart() {
        // Each new page load restarts the fake progress from 0 toward 90.
        startProgressToMax(90);
    }

    @Override
    public void onLoadFinish() {
        // Passing 100 stops the ticking, fills the bar and hides it; the refresh spinner is then
        // cleared.
        startProgressToMax(100);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Values at or above completeProgress end the simulation at once; lower values reset mProgress
     * to 0 and tick every 90 ms toward lastProgress. Example: startProgressToMax(90) runs 18 ticks
     * of 5 and stops at 90 after about 1.6 s, then startProgressToMax(100) jumps to 100 and hides
     * the bar.
     */
    public void startProgressToMax(int lastProgress) {
        if (progressBar != null) {
            if (lastProgress >= completeProgress) {
                progressBar.removeCallbacks(progressRunnable);
                progressBar.setProgress(lastProgress);
                progressBar.setVisibility(View.INVISIBLE);
                maxProgress = lastProgress;
            } else {
                progressBar.setVisibility(View.VISIBLE);
                mProgress = 0;
                maxProgress = lastProgress;
                progressBar.postDelayed(progressRunnable, 90);
            }
        }
    }

    /**
     * Each run adds 5 and reposts itself after 90 ms while below maxProgress; reaching
     * completeProgress hides the bar instead. The null check skips the tick once onDestroy has
     * cleared progressBar.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != progressBar) {
                mProgress += 5;
                progressBar.setProgress(mProgress);
                if (mProgress >= completeProgress) {
                    progressBar.setProgress(completeProgress);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.removeCallbacks(progressRunnable);
                } else {
                    // At maxProgress no new tick is posted, so the bar waits there until a later
                    // startProgressToMax call.
                    if (mProgress < maxProgress) {
                        progressBar.postDelayed(progressRunnable, 90);
                    }
                }
            }
        }
    };

    public void onCloseRequested() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeHandler != null) {
            chromeHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking pauses together with the WebView; webView is used here without a
        // null check.
        MobclickAgent.onPause(getContext());
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        webView.onResume();
        // resumeTimers restarts JavaScript timers, which WebView shares across all its instances
        // in the process.
        webView.resumeTimers();
    }

    @Override
    public void setJsContent(String eventName, String data) {
        AppLog.d(TAG, "setJsContent eventname : " + eventName + " | data : " + data);
        if ("show_reward_video".equals(eventName)) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int adType = AdCodeManager.getInstance().getAdType();
                    if (adType == 1 || adType == 2) {
                        showInteractionAd();
                    } else if (adType == 4) {
                        showRewardAd("4");
                    } else if (adType == 5) {
                        showRewardAd("5");
                    }
                }
            });
        } else if ("show_insert_ad".equals(eventName)) {
        } else if ("openAgreement".equals(eventName)) {
            // Data "1" opens the user agreement; any other value, null included, opens the privacy
            // policy.
            if ("1".equals(data)) {
                WebViewActivity.loadUrl(getContext(), "http://h5.example/user_agreement.html", "用户协议");
            } else {
                WebViewActivity.loadUrl(getContext(), "http://h5.example/privacy_policy.html", "隐私政策");
            }
        }
    }

    //客户端调用JS方法
    private void loadJs(final String script) {
        // Runs the script in the page with a javascript: prefix and passes the returned value to
        // handleResult, which only logs it; for back_home() a result of "1" adds a log line that
        // the page returned to the app.
        AppLog.i(TAG, "loadjs : " + script);
        webView.evaluateJavascript("javascript:" + script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                //此处为 js 返回的结果
                handleResult(s);
            }

            public void handleResult(String s) {
                AppLog.i(TAG, "loadJs " + script + " callback: " + s);
                if ("back_home()".equals(script)) {
                    if (!TextUtils.isEmpty(s) && "1".equals(s)) {
                        AppLog.d(TAG, "loadJs-->返回APP");
                        System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * 显示试玩界面预加载广告
     */
    private void showPreloadedAdThenContinue() {
        // With ads off the page continues at once; otherwise continue_game() runs only after the
        // preloader's observable emits.
        if (!ConfigManager.getInstance().isAdEnabled()) {
            loadJs("continue_game()");
        } else {
            AdPreloader.getInstance().loadAd("YOUR_PRELOAD_AD_CODE_ID")
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            loadJs("continue_game()");
                        }
                    });
        }
    }

    /**
     * Loads one interstitial express ad. A load error, an empty result or a render failure each
     * resume the page and reload the banner, and a shown ad does the same when dismissed.
     */
    private void showInteractionAd() {
        if (!ConfigManager.getInstance().isAdEnabled()) {
            loadJs("continue_game()");
        } else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp() - 60, 0) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640, 320)    //这个参数设置即可，不影响模板广告的size
                    .build();
            AdController.getInstance().getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                // Holds the loaded ad so the render callback can show it.
                private TTNativeExpressAd ttAd;

                @Override
                public void onError(int code, String message) {
                    AdLog.d(TAG, "onError-->code:" + code + ",message:" + message);
                    showBannerAd();
                    loadJs("continue_game()");
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    AdLog.d(TAG, "loadInsert-->onNativeExpressAdLoad");
                    if (ads != null && ads.size() > 0) {
                        ttAd = ads.get(0);
                        ttAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                loadJs("continue_game()");
                                showBannerAd();
                            }

                            @Override
                            public void onAdDismiss() {
                                loadJs("continue_game()");
                                showBannerAd();
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // When isFinishing() is true or the ad is gone, the page is
                                // resumed instead, and the banner is reloaded only if not
                                // finishing.
                                if (!isFinishing() && ttAd != null) {
                                    ttAd.showInteractionExpressAd(getActivity());
                                } else {
                                    loadJs("continue_game()");
                                    if (!isFinishing()) {
                                        showBannerAd();
                                    }
                                }
                            }
                        });
                        // Rendering starts only after the listener is set, so onRenderSuccess or
                        // onRenderFail can report back.
                        ttAd.render();
                    } else {
                        loadJs("continue_game()");
                        showBannerAd();
                    }
                }
            });
        }
    }

    private void showBannerAd() {
        if (!ConfigManager.getInstance().isAdEnabled()) {
            return;
        }
        PollStreamAdView view = (PollStreamAdView) findViewById(R.id.banner_view);
        view.setAdType("3");
        view.setAdCodeID("");
        view.setAdWidth(AppUtils.getScreenWidth());
        // Height is 10/64 of the screen height in integer math, e.g. 1920 gives 19200 / 64 = 300.
        view.setAdHeight(AppUtils.getScreenHeight()*10/64);
        //轮训时长
        view.setPollTime(30);
        //设置可关闭
        view.setCanClose(true);
        view.setAdPosition("2");
        view.loadAd();

    }

    /**
     * Requests a reward video of the given type and resumes the page once the request's observable
     * emits; with ads off it resumes at once.
     */
    private void showRewardAd(final String adType) {
        if (!ConfigManager.getInstance().isAdEnabled()) {
            loadJs("continue_game()");
        } else {
            AdRequester.getInstance().loadRewardVideo("1", adType, "游戏", "1", "1", "0")
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            loadJs("continue_game()");
                        }
                    });
        }
    }

    private void showExitDialog(String message) {
        // Shows a notice with one confirm button that can't be cancelled or dismissed by touching
        // outside; confirming finishes the fragment and exits MainActivity. Nothing is shown while
        // the activity is missing or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitleAndButtons("温馨提示", "确认", "");
            builder.setMessage(message, 3)
                    .setCloseVisibility(View.GONE)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setListener(new AlertDialogBuilder.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            X5WebFragment.this.finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void finish() {
        if (webView != null) {
            // clearCache(true) also deletes the disk cache before the fragment finishes and
            // MainActivity is asked to exit.
            webView.clearCache(true);
        }
        super.finish();
        mainActivity.exit();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy, and its clients are cleared so
        // they stop holding this fragment. The fields are nulled so loadUrl, stopLoading,
        // onActivityResult and the progress runnable skip their work afterwards.
        super.onDestroy();
        refreshLayout.setRefreshing(false);
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        chromeHandler = null;
        progressBar = null;
        webView = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x5_web_view;
    }
}
