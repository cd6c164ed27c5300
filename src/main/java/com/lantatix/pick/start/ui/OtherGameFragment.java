/*
 * Hosts an HTML5 game from the app's bundled assets in a WebView and passes ad events between the
 * page and the native ad code. The page calls into JsBridge. The bridge methods store the ad id in
 * videoAdId or insertAdId and reply by running window.GameSDK.nativeCallback with an event name
 * and that id. After setup, an interstitial is requested on its own path, and a load error, empty
 * result, render failure or dismissal falls back to a polling banner. Eight seconds after setup a
 * timer runs window.HUHU_init on the page. With ads disabled, playAd and loadVideoAd still send
 * the page their success callbacks without requesting anything.
 */
package com.lantatix.pick.start.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.base.R;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.base.base.BaseFragment;
import com.lantatix.base.common.dialog.AlertDialogBuilder;
import com.lantatix.base.utils.AppLog;
import com.lantatix.base.utils.AppUtils;
import com.lantatix.base.utils.ScreenUtils;
import com.lantatix.scratch.ad.tt.AdCodeManager;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.ad.tt.AdRequester;
import com.lantatix.scratch.ad.view.PollStreamAdView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class OtherGameFragment extends BaseFragment {
    private static final String TAG = "OtherGameFragment";
    /**
     * Assigned in initWebView, and every later page callback goes through it; the callback helpers
     * check it for null before use.
     */
    private WebView webView = null;
    /**
     * Last ad id the page passed for a rewarded video; it is echoed back as the second argument of
     * every rewarded-video callback.
     */
    private String videoAdId = null;
    /**
     * Last ad id the page passed for an interstitial; it is echoed back in the interstitial load
     * and show callbacks.
     */
    private String insertAdId = null;
    /**
     * Set when the page asks to load a video ad; onResume consumes it once and requests a fresh
     * interstitial.
     */
    private boolean insertAdPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_game;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the fragment's view exists, because initWebView looks up R.id.webview.
        initWebView();

    }

    /**
     * Configures the WebView, loads the bundled game page, registers the bridge, then starts the
     * init timer and the interstitial request through next.
     */
    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowContentAccess(true);
        // Together with setAllowFileAccess, these let scripts in the page loaded from the asset
        // folder read other file URLs and reach content from any origin.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setDomStorageEnabled(true);
        //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The setting only exists from API 17, hence the guard; it lets game media start
            // without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.loadUrl("file:///android_asset/web-mobile/index.html");
        // The page reaches the bridge methods as window.AndroidMethod.
        this.webView.addJavascriptInterface(new JsBridge(), "AndroidMethod");
        next();
    }

    /**
     * Called from initWebView after webView is assigned, so the delayed init script can use it.
     */
    private void next() {
        scheduleInit();
        loadInteractionAd();
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, which is why the
     * fragment methods they reach post their WebView work through runOnUiThread.
     */
    class JsBridge {
        @JavascriptInterface
        public void loadVideoAd(String param) {
            Log.d(TAG, "loadVideoAd,params:" + param);
            // Marks that the next onResume should request a new interstitial.
            insertAdPending = true;
            OtherGameFragment.this.loadVideoAd(param);
        }

        @JavascriptInterface
        public void playVideoAd(String param) {
            Log.d(TAG, "playVideoAd,params:" + param);
            playAd(param, false);
        }

        @JavascriptInterface
        public void loadInsertAd(String param) {
            Log.d(TAG, "loadInsertAd,params:" + param);
            OtherGameFragment.this.loadInsertAd(param);
        }

        @JavascriptInterface
        public void playInsertAd(final String param) {
            Log.d(TAG, "playInsertAd,params:" + param);
            // Posts playAd to run 1000 ms later on the Looper of the calling thread rather than
            // playing at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAd(param, true);
                }
            }, 1000);
        }

        /**
         * This and the following bridge methods only log the call and take no other action.
         */
        @JavascriptInterface
        public void init() {
            Log.d(TAG, "init,");
        }

        @JavascriptInterface
        public void setOrientation() {
            Log.d(TAG, "setOrientation,");
        }

        @JavascriptInterface
        public void log(String name, String log) {
            Log.d(TAG, "log,cmd:" + name + ",params:" + log);
        }

        @JavascriptInterface
        public void getRoomInfo() {
            Log.d(TAG, "getRoomInfo,");
        }

        @JavascriptInterface
        public void setAudio(String param) {
            Log.d(TAG, "setAudio,");
        }

    }

    /**
     * 横幅
     */
    private void loadBannerAd() {
        // With ads disabled no banner is shown, so every interstitial fallback ends here.
        if (!ConfigManager.getInstance().isAdEnabled()) {
            return;
        }

        PollStreamAdView bannerView = (PollStreamAdView) findViewById(R.id.banner_view);
        bannerView.setAdType("3");
        bannerView.setAdCodeID("");
        bannerView.setAdWidth(AppUtils.getScreenWidth());
        // Integer math multiplies first: a 1920 px tall screen gives 1920 * 10 / 64 = 300 px.
        bannerView.setAdHeight(AppUtils.getScreenHeight() * 10 / 64);
        bannerView.setPollTime(30);
        bannerView.setCanClose(true);
        bannerView.setAdPosition("2");
        bannerView.loadAd();
    }

    /**
     * 加载插屏
     */
    private void loadInteractionAd() {
        if (!ConfigManager.getInstance().isAdEnabled()) {
            return;
        }

        // The width in dp leaves a 60 dp margin, so a 360 dp wide screen asks for 300 dp.
        float expressViewWidth = ScreenUtils.getScreenWidthDp() - 60;
        float expressViewHeight = 0;

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setAdCount(1);
        builder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);

        int width = 640, height = 320;
        builder.setImageAcceptedSize(width, height);

        TTAdNative adNative = AdController.getInstance().getAdNative();
        // Every failure point below falls back to loadBannerAd, so the banner appears once the
        // interstitial is gone or cannot show.
        adNative.loadInteractionExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            private TTNativeExpressAd expressAd;

            @Override
            public void onError(int code, String message) {
                AppLog.d(TAG, "onError-->code:" + code + ",message:" + message);
                loadBannerAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                AppLog.d(TAG, "loadInsert-->onNativeExpressAdLoad");
                if (ttNativeExpressAds != null && ttNativeExpressAds.size() > 0) {
                    expressAd = ttNativeExpressAds.get(0);
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            loadBannerAd();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Shows only while the host is not finishing; when it is finishing,
                            // neither the ad nor the banner is shown.
                            if (isFinishing() != true && expressAd != null) {
                                expressAd.showInteractionExpressAd(getActivity());

                            } else if (isFinishing() != true) {
                                loadBannerAd();
                            }
                        }

                        @Override
                        public void onAdDismiss() {
                            loadBannerAd();
                        }
                    });
                    // Only starts rendering; showing waits for onRenderSuccess.
                    expressAd.render();
                } else {
                    loadBannerAd();
                }
            }
        });
    }

    private void showExitDialog(String messageTip) {
        if (isFinishing() == true) {
            return;
        }
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setButtonTexts("", "", "");
        dialogBuilder.setMessage(messageTip, 3).setTitleVisibility(View.GONE).cancelable(false).cancelableOnTouchOutside(false)
                .setListener(new AlertDialogBuilder.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                super.onPositiveClick();
                finish();
                System.exit(0);
            }
        }).show();
    }

    /**
     * Stores the id for the matching ad kind, then sends the page the show and finish callbacks,
     * either at once or after an ad request emits.
     */
    public void playAd(final String ad, final boolean isInsert) {
        if (isInsert) {
            insertAdId = ad;
            Log.d(TAG, "playInsertAd-->" + ":','" + insertAdId + "')");
        } else {
            videoAdId = ad;
            Log.d(TAG, "playVideoAd-->" + ":','" + videoAdId + "')");
        }
        // With ads disabled the page still gets the same callbacks as after a completed request,
        // so the game flow continues.
        if (!ConfigManager.getInstance().isAdEnabled()) {
            if (isInsert == true) {
                notifyInsertShown();
                emptyInsertCallback();

            } else {
                showRewardedVideo();
                notifyRewardClosed();
            }
            return;
        }
        // The callbacks run once for each value the request emits; the emitted string itself is
        // not used.
        AdRequester.getInstance().requestAd("1", "4", "", "1", "1", "0").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (isInsert == true) {
                    notifyInsertShown();
                    emptyInsertCallback();
                } else {
                    // Both helpers post through runOnUiThread in this order, so the page sees the
                    // show events before the close event.
                    showRewardedVideo();
                    notifyRewardClosed();
                }
            }
        });
    }

    /**
     * Preloads a rewarded video only when ads are enabled, but always tells the page the load
     * finished, using the id it passed.
     */
    public void loadVideoAd(final String ad) {
        videoAdId = ad;
        Log.d(TAG, "loadVideoAd-->" + ":','" + videoAdId + "')");
        if (ConfigManager.getInstance().isAdEnabled()) {
            AdRequester.getInstance().loadRewardVideo(AdCodeManager.getInstance().getRewardVideoCodeId());
        }
        // The WebView must be driven from the UI thread, while this method is reached from the
        // bridge thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.GameSDK.nativeCallback('ad_rewardedVideo_onLoad','" + videoAdId + "')");
            }
        });
    }

    public void loadInsertAd(final String ad) {
        // Unlike loadVideoAd, with ads disabled the page gets no load callback at all.
        if (!ConfigManager.getInstance().isAdEnabled()) {
            return;
        }
        Log.d(TAG, "loadInsert-->" + ":','" + ad + "')");
        insertAdId = ad;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.GameSDK.nativeCallback('ad_interstitial_onLoad','" + insertAdId + "')");
            }
        });
    }

    /**
     * Each call starts a new Timer thread that fires once, 8000 ms later, and the script then runs
     * on the UI thread because WebView calls must happen there.
     */
    void scheduleInit() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.HUHU_init();");
                    }
                });
            }
        };
        new Timer().schedule(task, 8000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one video load request triggers at most one
        // interstitial reload.
        if (insertAdPending == true) {
            insertAdPending = false;
            loadInteractionAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the show event with videoAdId, then asks the page to run its own rewarded-video
     * display; the null checks cover a call made before initWebView has run.
     */
    void showRewardedVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window.GameSDK.nativeCallback(\"ad_onShow\",\"" + videoAdId + "\")");
                }
                if (webView != null) {
                    webView.loadUrl("javascript:window.HUHU_showRewardedVideoAd();");
                }
            }
        });
    }

    /**
     * Sends the interstitial show event with the stored insertAdId.
     */
    void notifyInsertShown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window.GameSDK.nativeCallback(\"ad_onShow\",\"" + insertAdId + "\")");
                }
            }
        });
    }

    /**
     * Sends the rewarded-video close event, which playAd queues right after the show events.
     */
    private void notifyRewardClosed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window.GameSDK.nativeCallback(\"ad_rewardedVideo_onClose\",\"" + videoAdId + "\")");
                }
            }
        });
    }

    private void emptyInsertCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    void notifyRewardError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window.GameSDK.nativeCallback(\"ad_rewardedVideo_onError\",\"" + videoAdId + "\")");
                }
            }
        });
    }
}
