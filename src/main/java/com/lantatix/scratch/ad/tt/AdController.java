/*
 * Wraps the CSJ ad SDK in one process-wide singleton. Each load method builds an AdSlot with a
 * private builder, sends it through the shared TTAdNative from getAdNative, and forwards SDK
 * listener events to a caller callback. Reward, splash, full-screen and interstitial ads are held
 * in fields between load and show, so a show does nothing until a matching load has succeeded. The
 * reward, full-screen and interstitial flows also keep counters, read by the has methods and
 * lowered when shown. The reward and full-screen listeners read their callback field each time an
 * event fires, so replacing or clearing that field redirects events from an ad that is already
 * loaded. Small inner loader classes tie one callback to one express, banner or draw request;
 * without a callback, some of them store the first ad in the shared bannerAd field.
 */
package com.lantatix.scratch.ad.tt;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lantatix.scratch.R;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.ad.listener.AdLoadListener;
import com.lantatix.scratch.ad.listener.BannerAdCallback;
import com.lantatix.scratch.ad.listener.DrawAdCallback;
import com.lantatix.scratch.ad.listener.ExpressAdCallback;
import com.lantatix.scratch.ad.listener.FullScreenAdCallback;
import com.lantatix.scratch.ad.listener.RewardAdCallback;
import com.lantatix.scratch.ad.listener.SplashAdCallback;
import com.lantatix.scratch.ad.view.InsertAdDialog;
import com.lantatix.scratch.common.report.AdReporter;
import com.lantatix.scratch.utils.AdLog;
import com.lantatix.scratch.utils.AdViewUtils;
import com.lantatix.scratch.utils.ScreenUtils;

import java.util.List;

/**
 * Description: <AdController><br> CSJ
 * ad loading: reward video, splash, interstitial, full-screen video, banner, draw and native express ads.<br>
 */
public class AdController {
    private static final String TAG = "TTADManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AdController instance;
    /**
     * Static and created lazily by getAdNative from the application context, then reused by every
     * load method and inner loader.
     */
    private static TTAdNative adNative;
    //reward ad
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Shared by every reward load. The listeners read this field when each event fires, not when
     * the load started.
     */
    private RewardAdCallback rewardCallback;
    /**
     * Counts reward cache events since start. Each onRewardVideoCached adds one and each
     * successful showRewardVideo removes one, so two cached loads allow two shows of whichever ad
     * was loaded last.
     */
    private int rewardBufferCount = 0;
    //splash ad
    private TTSplashAd splashAd;
    /**
     * Passed to the SDK as the splash load timeout; when it expires, onTimeout reports error 3.
     */
    private int splashTimeout = 5000;
    //insert ad
    private TTNativeExpressAd insertAd;
    /**
     * Raised once per loaded interstitial, and lowered by showInsertAd and getInsertAdView;
     * hasInsertAd reads only this count.
     */
    private int insertBufferCount = 0;
    //full screen ad
    private TTFullScreenVideoAd fullScreenAd;
    private FullScreenAdCallback fullScreenCallback;
    /**
     * Raised on each full-screen cache event and lowered by showFullScreenAd; hasFullScreenAd
     * needs this above zero and an ad present.
     */
    private int fullScreenBufferCount = 0;
    //banner ad
    private TTNativeExpressAd bannerAd;
    /**
     * Set true when loadBannerAd starts. BannerAdLoader clears it on a load error, an empty
     * result, or any render outcome, success or failure.
     */
    private boolean bannerLoading = false;
    private boolean isInit = false;

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each building one.
     */
    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the SDK's global manager on each call; getAdNative relies on it to create the native
     * loader.
     */
    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Shared by reward and splash loads. It requests one ad with a 1080x1920 image size,
     * orientation 1, a reward amount of 3 and the given reward name, so a splash load carries
     * reward settings too.
     */
    private AdSlot buildRewardSlot(String codeId, String rewardName) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName)
                .setRewardAmount(3)
                .setOrientation(1)
                .setMediaExtra("media_extra")
                .build();
    }

    /**
     * Creates the loader only on first use and caches it in the static field, so ScratchSDK must
     * already hold its Application before any load method runs.
     */
    public TTAdNative getAdNative() {
        if (adNative == null) {
            adNative = getAdManager().createAdNative(ScratchSDK.getInstance().getApplication().getApplicationContext());
        }
        return adNative;
    }

    public void setRewardCallback(RewardAdCallback callback) {
        this.rewardCallback = callback;
    }

    /**
     * Passing a null callback keeps whatever rewardCallback is already set, so events go to the
     * callback from an earlier load or setRewardCallback.
     */
    public void loadRewardAdSimple(final String codeId, String rewardName) {
        loadRewardAd(codeId, rewardName, null);
    }

    /**
     * A non-null callback replaces the shared field before validation, so an empty codeId reports
     * error 4 to the new callback and returns without a request. An empty reward name is replaced
     * with a default before the slot is built.
     */
    public void loadRewardAd(final String codeId, String rewardName, RewardAdCallback callback) {
        if (callback != null) {
            rewardCallback = callback;
        }
        if (TextUtils.isEmpty(codeId)) {
            if (rewardCallback != null) {
                rewardCallback.onError(4, "无效的广告位ID");
            }
            return;
        }
        if (TextUtils.isEmpty(rewardName)) {
            rewardName = "领钱";
        }
        AdLog.debug(TAG, "startLoadRewardAD-->startLoadAD-->codeid:" + codeId + ",rewardName:" + rewardName + ",mBufferCount:" + rewardBufferCount);
        // The listener is registered once per request. Events from the loaded ad reach whichever
        // callback is in the field at the time they fire.
        getAdNative().loadRewardVideoAd(buildRewardSlot(codeId, rewardName), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.debug(TAG, "startLoadRewardAD-->onError->code:" + code + ",message:" + message);
                if (rewardCallback != null) {
                    rewardCallback.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.debug(TAG, "startLoadRewardAD-->onRewardVideoAdLoad-->");
                if (rewardCallback != null) {
                    rewardCallback.onAdLoad(ttRewardVideoAd);
                }
                // Overwrites any earlier reward ad, so only the most recent load can be shown.
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setShowDownLoadBar(true);
                // Skipped playback and playback errors are both reported through onError, with
                // codes 2 and 1, so callers tell them apart by code.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onAdShow-->");
                        if (rewardCallback != null) {
                            rewardCallback.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onAdVideoBarClick-->");
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onAdClose-->");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onVideoComplete-->");
                        if (rewardCallback != null) {
                            rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onVideoError-->");
                        if (rewardCallback != null) {
                            rewardCallback.onError(1, "播放失败，正尝试重试中");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
                        if (rewardCallback != null) {
                            rewardCallback.onRewardVerify(verified, amount, name);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLog.debug(TAG, "startLoadRewardAD-->onSkippedVideo-->");
                        if (rewardCallback != null) {
                            rewardCallback.onError(2, "播放视频被跳过");
                        }
                    }
                });
                // Download progress from an ad's download bar is only logged; callers are not
                // told.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        AdLog.debug(TAG, "onIdle-->");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.debug(TAG, "onDownloadActive-->totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.debug(TAG, "onDownloadPaused-->totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        AdLog.debug(TAG, "onDownloadFailed-->totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        AdLog.debug(TAG, "onDownloadFinished-->totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        AdLog.debug(TAG, "onDownloadActive-->fileName:" + fileName + ",appName:" + appName);
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.debug(TAG, "onRewardVideoCached-->");
                rewardBufferCount++;
                if (rewardCallback != null) {
                    rewardCallback.onRewardVideoCached();
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * True while more cache events than shows have been seen. It does not check that rewardVideoAd
     * is non-null, but showRewardVideo does.
     */
    public boolean hasRewardVideo() {
        return rewardBufferCount > 0;
    }

    public TTRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    /**
     * showDownLoadBar replaces the true set at load time, just before playback starts.
     */
    public void showRewardVideo(Activity activity, boolean showDownLoadBar) {
        // With no cached ad, or a missing or finishing activity, the call returns and the count is
        // left unchanged.
        if (rewardVideoAd == null || !hasRewardVideo() || activity == null || activity.isFinishing()) {
            return;
        }
        // The count drops before the SDK call, so a show consumes one cached entry even if
        // playback later fails.
        rewardBufferCount--;
        rewardVideoAd.setShowDownLoadBar(showDownLoadBar);
        rewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * Silences all later reward events, including those from an ad already loaded, until a new
     * callback is set.
     */
    public void clearRewardCallback() {
        rewardCallback = null;
    }

    public void setSplashTimeout(int splashTimeout) {
        this.splashTimeout = splashTimeout;
    }

    /**
     * Loads with a null callback, which loads and stores an ad without attaching it.
     */
    public void loadSplashAdSimple(String codeId, ViewGroup container) {
        loadSplashAd(codeId, container, null);
    }

    /**
     * Unlike the reward flow, the callback here is captured per call rather than stored in a
     * field.
     */
    public void loadSplashAd(final String codeId, final ViewGroup container, final SplashAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        // A stored, unshown splash ad is displayed at once, without a new request, only when the
        // container and an unfinished callback are both given; otherwise a new load starts.
        if (splashAd != null && container != null && callback != null && !callback.isFinished()) {
            showSplashAd(container, callback);
        } else {
            // The splash slot is built by the reward builder with a fixed reward name, and
            // splashTimeout is passed as the SDK timeout.
            getAdNative().loadSplashAd(buildRewardSlot(codeId, "开屏广告"), new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "startLoadSplashAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onTimeout() {
                    AdLog.debug(TAG, "startLoadSplashAD-->onTimeout");
                    if (callback != null) {
                        callback.onError(3, "加载超时");
                    }
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                    AdLog.debug(TAG, "startLoadSplashAD-->onSplashAdLoad");
                    // A null ad is reported as error 7, so callers do not have to check the loaded
                    // object themselves.
                    if (ttSplashAd == null) {
                        if (callback != null) {
                            callback.onError(7, "广告无效,为空");
                        }
                        return;
                    }
                    // With a null callback, showSplashAd returns early and this ad stays stored.
                    // loadSplashAdSimple therefore acts as a preload that a later loadSplashAd
                    // call with a callback can display.
                    splashAd = ttSplashAd;
                    showSplashAd(container, callback);
                }
            }, splashTimeout);
        }
    }

    /**
     * Checks run in order: no stored ad returns silently, then a null or finished callback returns
     * silently and keeps the ad, then a null container reports error 5. Only after all three does
     * the ad get attached.
     */
    public void showSplashAd(final ViewGroup container, final SplashAdCallback callback) {
        if (splashAd == null) {
            return;
        }
        if (callback == null || callback.isFinished()) {
            return;
        }
        if (container == null) {
            callback.onError(5, "无效的广告父容器");
            return;
        }
        // Clears the container first, so the splash view is its only child.
        container.removeAllViews();
        View splashView = splashAd.getSplashView();
        container.addView(splashView);
        // The listener checks for a null callback even though one was required above, so each
        // event simply forwards to the caller.
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdLog.debug(TAG, "startLoadSplashAD-->onAdClicked");
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdLog.debug(TAG, "startLoadSplashAD-->onAdShow");
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdSkip() {
                AdLog.debug(TAG, "startLoadSplashAD-->onAdSkip");
                if (callback != null) {
                    callback.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                AdLog.debug(TAG, "startLoadSplashAD-->onAdTimeOver");
                if (callback != null) {
                    callback.onAdTimeOver();
                }
            }
        });
        // a splash ad is shown only once
        splashAd = null;
    }

    /**
     * Drops a preloaded splash ad so the next loadSplashAd call requests a fresh one instead of
     * showing the stored one.
     */
    public void clearSplashAd() {
        splashAd = null;
    }

    /**
     * The interstitial is only loaded and rendered here; showInsertAd or getInsertAdView displays
     * it later. codeSize picks the aspect ratio, as buildInsertSlot shows.
     */
    public void loadInsertAd(final String codeId, String codeSize, final AdLoadListener callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        getAdNative().loadInteractionExpressAd(buildInsertSlot(codeId, codeSize), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLog.debug(TAG, "startLoadInsertAd-->onError-->code:" + code + ",message:" + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                AdLog.debug(TAG, "onNativeExpressAdLoad-->onNativeExpressAdLoad-->");
                // An empty or null list is ignored without telling the callback, so a caller
                // waiting on onError or onAdLoad gets neither.
                if (list != null && list.size() > 0) {
                    insertAd = list.get(0);
                    // The code ID is tagged on the ad view so that showInsertAd can read it back
                    // for the report, since the show call receives only a position ID.
                    insertAd.getExpressAdView().setTag(R.id.tag_insert_adcode, codeId);
                    insertBufferCount++;
                    // This listener forwards show and dismiss events to the load callback.
                    // showInsertAd replaces it with one bound to the show callback.
                    insertAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdLog.debug(TAG, "onNativeExpressAdLoad-->onAdClicked-->");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdLog.debug(TAG, "onNativeExpressAdLoad-->onAdShow--> listener: " + callback);
                            if (callback != null) {
                                callback.onAdShow(view);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            AdLog.debug(TAG, "onNativeExpressAdLoad-->onRenderFail-->");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.debug(TAG, "onNativeExpressAdLoad-->onRenderSuccess-->");
                        }

                        @Override
                        public void onAdDismiss() {
                            AdLog.debug(TAG, "onNativeExpressAdLoad-->onAdDismiss-->");
                            if (callback != null) {
                                callback.onAdDismiss();
                            }
                        }
                    });
                    // Rendering is requested before onAdLoad, so the ad is already rendering when
                    // the caller hears it loaded.
                    insertAd.render();
                    if (callback != null) {
                        callback.onAdLoad(list);
                    }
                }
            }
        });
    }

    // codeSize "1" is square, "2" is 2:3 portrait, anything else has a fixed height
    private AdSlot buildInsertSlot(String codeId, String codeSize) {
        // Width is the content width minus a 108 margin. With a content width of 1080, the width
        // is 972: "1" gives 972x972, "2" gives 972x1458 and any other value gives 972x460.
        float width = AdViewUtils.getContentWidth() - 108;
        float height = 460;
        if ("1".equals(codeSize)) {
            height = width;
        } else if ("2".equals(codeSize)) {
            height = width * 3 / 2;
        }
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 600)
                .build();
    }

    /**
     * Does nothing when no ad is stored, or when the activity is null or finishing. In the
     * finishing case the count is untouched and the ad stays stored for a later call.
     */
    public void showInsertAd(Activity activity, final String posId, final AdLoadListener callback) {
        if (insertAd != null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            insertBufferCount--;
            // Reads the code ID tagged at load time and reports it with the caller's posId and two
            // fixed values before the dialog opens.
            String adId = (String) insertAd.getExpressAdView().getTag(R.id.tag_insert_adcode);
            AdReporter.getInstance().report("1", "2", adId, posId);
            // The captured reference lets the dismiss handler destroy the ad it showed, even if
            // insertAd has since been replaced by a newer load.
            final TTNativeExpressAd shownAd = insertAd;
            insertAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (callback != null) {
                        callback.onAdShow(view);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }

                @Override
                public void onAdDismiss() {
                    if (callback != null) {
                        callback.onAdDismiss();
                    }
                }
            });
            InsertAdDialog dialog = new InsertAdDialog(activity);
            dialog.showAdView(insertAd.getExpressAdView());
            // Closing the dialog destroys the shown ad, clears it unless a newer ad has replaced it,
            // and reports onAdDismiss. The ad's own dismiss event above may report it as well, so
            // callers should tolerate more than one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shownAd.destroy();
                    // Clears the field only when no newer load has replaced it, so a newly loaded
                    // interstitial is not lost.
                    if (insertAd == shownAd) {
                        insertAd = null;
                    }
                    if (callback != null) {
                        callback.onAdDismiss();
                    }
                }
            });
            // The ad view is placed in the dialog before show() so it appears as soon as the
            // dialog opens.
            dialog.show();
        }
    }

    /**
     * Hands the view to the caller and counts it as consumed, but keeps insertAd set. Returns null
     * when no interstitial has been loaded.
     */
    public View getInsertAdView() {
        View view = null;
        if (insertAd != null) {
            insertBufferCount--;
            view = insertAd.getExpressAdView();
        }
        return view;
    }

    /**
     * Reads only the counter, so it can disagree with insertAd once destroyInsertAd or a dialog
     * dismiss has cleared the field.
     */
    public boolean hasInsertAd() {
        return insertBufferCount > 0;
    }

    /**
     * Destroys and forgets the stored interstitial; it does not change insertBufferCount.
     */
    public void destroyInsertAd() {
        if (insertAd != null) {
            insertAd.destroy();
            insertAd = null;
        }
    }

    /**
     * Requests two ads at a width of 1.0 and leaves the height to the template, through
     * buildSizedSlot.
     */
    public void loadItemInsertAd(String codeId, final ExpressAdCallback callback) {
        loadItemInsertAdSized(codeId, 2, 1.0f, callback);
    }

    /**
     * An empty codeId reports error 4 and makes no request. Otherwise a new loader object is made
     * per call, so concurrent requests keep their own callbacks.
     */
    public void loadItemInsertAdSized(String codeId, int count, float width, final ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        new ItemInsertLoader(callback).load(buildSizedSlot(codeId, count, width));
    }

    /**
     * Loads interstitial-style express ads. On success it gives the whole list to the callback;
     * with no callback it stores the first ad in bannerAd.
     */
    private class ItemInsertLoader {
        private final ExpressAdCallback callback;

        public ItemInsertLoader(ExpressAdCallback callback) {
            this.callback = callback;
        }

        public void load(AdSlot adSlot) {
            getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "ItemInsertADAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    AdLog.debug(TAG, "ItemInsertADAD-->onNativeExpressAdLoad-->");
                    // With no callback, only the first ad is kept and it replaces any earlier
                    // bannerAd without destroying it. Any remaining ads in the list are dropped.
                    if (list != null && list.size() != 0) {
                        if (callback != null) {
                            callback.onAdLoad(list);
                        } else {
                            bannerAd = list.get(0);
                        }
                        return;
                    }
                    // A null or empty result is reported as error 0.
                    if (callback != null) {
                        callback.onError(0, "没有广告");
                    }
                }
            });
        }
    }

    /**
     * Requests an image the size of the physical screen in pixels, in orientation 1. No ad count
     * is set.
     */
    private AdSlot buildFullScreenSlot(String codeId) {
        return new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(AdViewUtils.getScreenWidthPx(), AdViewUtils.getScreenHeightPx())
                .setOrientation(1)
                .build();
    }

    /**
     * The field is replaced even with null, unlike the reward flow, and codeId is not checked for
     * emptiness before the request.
     */
    public void loadFullScreenAd(final String codeId, final FullScreenAdCallback callback) {
        fullScreenCallback = callback;
        getAdNative().loadFullScreenVideoAd(buildFullScreenSlot(codeId), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.info(TAG, "FullVideoAd codeId:" + codeId + " onError code:" + code + " messege:" + message);
                if (fullScreenCallback != null) {
                    fullScreenCallback.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLog.info(TAG, "FullVideoAd loaded");
                // Overwrites any earlier full-screen ad; listener events from this ad read
                // fullScreenCallback when they fire.
                fullScreenAd = ad;
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdLog.info(TAG, "FullVideoAd onAdShow");
                        if (fullScreenCallback != null) {
                            fullScreenCallback.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.info(TAG, "FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.info(TAG, "FullVideoAd close");
                        if (fullScreenCallback != null) {
                            fullScreenCallback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.info(TAG, "FullVideoAd complete");
                        if (fullScreenCallback != null) {
                            fullScreenCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLog.info(TAG, "FullVideoAd skipped");
                        if (fullScreenCallback != null) {
                            fullScreenCallback.onSkippedVideo();
                        }
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLog.info(TAG, "FullVideoAd video cached");
                fullScreenBufferCount++;
                if (fullScreenCallback != null) {
                    fullScreenCallback.onFullScreenVideoCached();
                }
            }
        });
    }

    /**
     * Does nothing until both an ad and a cache event exist. The count drops before the SDK call,
     * and the activity is passed on without a null or finishing check.
     */
    public void showFullScreenAd(Activity activity) {
        if (fullScreenAd != null && fullScreenBufferCount > 0) {
            fullScreenBufferCount--;
            // Uses the SDK's gift-bonus scene constant and no custom scene name.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    public boolean hasFullScreenAd() {
        return fullScreenAd != null && fullScreenBufferCount > 0;
    }

    /**
     * Silences later full-screen events, including those from an ad already loaded.
     */
    public void clearFullScreenCallback() {
        fullScreenCallback = null;
    }

    public FullScreenAdCallback getFullScreenCallback() {
        return fullScreenCallback;
    }

    public void setFullScreenCallback(FullScreenAdCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    /**
     * Requests one ad with the caller's express size and a 640x320 image size.
     */
    private AdSlot buildBannerSlot(String codeId, float contentWidth, float contentHeight) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(contentWidth, contentHeight)
                .setImageAcceptedSize(640, 320)
                .build();
    }

    public boolean isBannerLoading() {
        return bannerLoading;
    }

    public void setBannerLoading(boolean bannerLoading) {
        this.bannerLoading = bannerLoading;
    }

    /**
     * Gives the whole list to the callback. With no callback it stores the first ad in bannerAd,
     * as BannerExpressLoader shows.
     */
    public void loadBannerExpressAd(String codeId, float contentWidth, float contentHeight, final ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        new BannerExpressLoader(callback).load(buildBannerSlot(codeId, contentWidth, contentHeight));
    }

    /**
     * An empty codeId reports error 4 and leaves bannerLoading false. Otherwise the flag is raised
     * before the request so callers can use isBannerLoading to avoid a duplicate load.
     */
    public void loadBannerAd(String codeId, float contentWidth, float contentHeight, final BannerAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        bannerLoading = true;
        new BannerAdLoader(callback).load(buildBannerSlot(codeId, contentWidth, contentHeight));
    }

    /**
     * Binds one BannerAdCallback to a single banner request and manages bannerLoading for it.
     */
    private class BannerAdLoader {
        private BannerAdCallback callback;

        public BannerAdLoader(BannerAdCallback callback) {
            this.callback = callback;
        }

        public void load(AdSlot adSlot) {
            getAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "BannerAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                    bannerLoading = false;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty result ends loading before the callback runs, so a caller that
                    // retries from onError sees bannerLoading as false.
                    if (list == null || list.size() == 0) {
                        bannerLoading = false;
                        if (callback != null) {
                            callback.onError(0, "没有广告");
                        }
                        return;
                    }
                    AdLog.debug(TAG, "BannerAD-->onNativeExpressAdLoad-->");
                    // Every ad in the list gets a 3000 ms carousel interval, but only the first is
                    // rendered and reported.
                    for (TTNativeExpressAd ad : list) {
                        ad.setSlideIntervalTime(3 * 1000);
                    }
                    TTNativeExpressAd ad = list.get(0);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdLog.debug(TAG, "BannerAD-->onAdClicked-->type：" + type);
                            if (callback != null) {
                                callback.onAdClicked(view);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdLog.debug(TAG, "BannerAD-->onAdShow-->type：" + type);
                            if (callback != null) {
                                callback.onAdShow(view);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            AdLog.debug(TAG, "BannerAD-->onRenderFail-->msg：" + msg + ",code:" + code);
                            bannerLoading = false;
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.debug(TAG, "BannerAD-->onRenderSuccess-->width：" + width + ",height:" + height);
                            // The flag clears when rendering finishes, not when the ad loads, so
                            // isBannerLoading stays true between load and render.
                            bannerLoading = false;
                            if (callback != null) {
                                callback.onRenderSuccess(view, width, height);
                            }
                        }
                    });
                    // onAdLoad runs after render() is requested; the render result arrives later
                    // through onRenderSuccess or onRenderFail.
                    ad.render();
                    if (callback != null) {
                        callback.onAdLoad(ad);
                    }
                }
            });
        }
    }

    /**
     * Works like ItemInsertLoader but uses the banner request: the full list goes to the callback,
     * or with no callback the first ad replaces bannerAd.
     */
    private class BannerExpressLoader {
        private ExpressAdCallback callback;

        public BannerExpressLoader(ExpressAdCallback callback) {
            this.callback = callback;
        }

        public void load(AdSlot adSlot) {
            getAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "loadBannerExpressAd-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list != null && list.size() != 0) {
                        AdLog.debug(TAG, "loadBannerExpressAd-->onNativeExpressAdLoad-->");
                        if (callback != null) {
                            callback.onAdLoad(list);
                        } else {
                            bannerAd = list.get(0);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onError(0, "没有广告");
                    }
                }
            });
        }
    }

    /**
     * The image size is the screen size in pixels, while the express width comes from ScreenUtils
     * and the height from the caller, and one ad is requested.
     */
    private AdSlot buildDrawSlot(String codeId, float height) {
        AdLog.debug(TAG, "buildDrawADConfig-->screenHeight:" + height);
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(AdViewUtils.getScreenWidthPx(), AdViewUtils.getScreenHeightPx())
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(), height)
                .setAdCount(1)
                .build();
    }

    /**
     * An empty codeId reports error 4 and makes no request.
     */
    public void loadDrawNativeAd(String codeId, float height, final DrawAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        new DrawNativeLoader().load(buildDrawSlot(codeId, height), callback);
    }

    /**
     * Requests self-rendered draw feed ads and gives only the first ad to the callback. Unlike the
     * express loaders, it never stores an ad when the callback is null.
     */
    private class DrawNativeLoader {
        private DrawAdCallback callback;

        public DrawNativeLoader() {
        }

        /**
         * The callback is passed here rather than to the constructor, and the listener uses this
         * parameter.
         */
        public void load(AdSlot slot, DrawAdCallback callback) {
            this.callback = callback;
            getAdNative().loadDrawFeedAd(slot, new TTAdNative.DrawFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "DrawVideoNativeAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                    AdLog.debug(TAG, "DrawVideoNativeAD-->onDrawFeedAdLoad-->");
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.onError(0, "没有广告");
                        }
                        return;
                    }
                    TTDrawFeedAd ad = list.get(0);
                    if (callback != null) {
                        callback.onAdLoad(ad);
                    }
                }
            });
        }
    }

    /**
     * Returns the shared banner slot, which BannerExpressLoader, ItemInsertLoader and TextAdLoader
     * fill when they have no callback. It may be null.
     */
    public TTNativeExpressAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(TTNativeExpressAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    /**
     * Detaches the view from its parent before destroying the ad, so no destroyed view is left in
     * the layout, then clears the field.
     */
    public void destroyBannerAd() {
        if (bannerAd != null) {
            AdViewUtils.removeFromParent(bannerAd.getExpressAdView());
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * An empty codeId reports error 4 and makes no request.
     */
    public void loadDrawExpressAd(String codeId, float height, final DrawAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        new DrawExpressLoader().load(buildDrawSlot(codeId, height), callback);
    }

    /**
     * Requests draw feed ads as express templates and gives the whole list to the callback; with
     * no callback, loaded ads are dropped.
     */
    private class DrawExpressLoader {
        private DrawAdCallback callback;
        public DrawExpressLoader() {
        }

        public void load(AdSlot slot, DrawAdCallback callback) {
            this.callback = callback;
            getAdNative().loadExpressDrawFeedAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "DrawVideoExpressAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.onError(0, "没有广告");
                        }
                        return;
                    }
                    AdLog.debug(TAG, "DrawVideoExpressAD-->onDrawFeedAdLoad-->");
                    if (callback != null) {
                        callback.onAdLoad(list);
                    }
                }
            });
        }
    }

    /**
     * An empty codeId forces type "1", so the text loader reports error 4 to the callback. A type
     * other than "1" or "2" makes no request and never calls the callback.
     */
    public void loadAdByType(String codeType, String codeId, ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            codeType = "1";
        }
        if ("1".equals(codeType)) {
            loadTextAd(codeId, callback);
        } else if ("2".equals(codeType)) {
            loadItemInsertAd(codeId, callback);
        }
    }

    /**
     * Same routing as loadAdByType, but with the caller's ad count and the width from ScreenUtils
     * instead of a width of 1.0.
     */
    public void loadSizedAdByType(String codeType, String codeId, int adCount, ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            codeType = "1";
        }
        if ("1".equals(codeType)) {
            loadTextAdSized(codeId, adCount, ScreenUtils.getScreenWidth(), callback);
        } else if ("2".equals(codeType)) {
            loadItemInsertAdSized(codeId, adCount, ScreenUtils.getScreenWidth(), callback);
        }
    }

    /**
     * Here an empty codeType, not codeId, defaults to "1". Type "3" routes to a banner that uses
     * height, and an unknown type does nothing.
     */
    public void loadAdByTypeWithSize(String codeType, String codeId, int adCount, float width, float height, ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeType)) {
            codeType = "1";
        }
        if ("1".equals(codeType)) {
            loadTextAdSized(codeId, adCount, width, callback);
        } else if ("2".equals(codeType)) {
            loadItemInsertAdSized(codeId, adCount, width, callback);
        } else if ("3".equals(codeType)) {
            loadBannerExpressAd(codeId, width, height, callback);
        }
    }

    /**
     * Requests two ads at a width of 1.0, the same sizing as loadItemInsertAd but through the
     * native express request.
     */
    public void loadTextAd(String codeId, final ExpressAdCallback callback) {
        loadTextAdSized(codeId, 2, 1.0f, callback);
    }

    /**
     * An empty codeId reports error 4 and makes no request; otherwise each call gets its own
     * TextAdLoader.
     */
    public void loadTextAdSized(String codeId, int adCount, float width, final ExpressAdCallback callback) {
        if (TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError(4, "无效的广告位ID");
            }
            return;
        }
        new TextAdLoader(callback).load(buildSizedSlot(codeId, adCount, width));
    }

    // a height of 0 lets the template ad choose its own height
    private AdSlot buildSizedSlot(String codeId, int adCount, float width) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(width, 0f)
                .setImageAcceptedSize(640, 320)
                .build();
    }

    /**
     * Loads native express ads. On success the whole list goes to the callback; with no callback
     * the first ad replaces bannerAd.
     */
    private class TextAdLoader {
        private final ExpressAdCallback callback;

        public TextAdLoader(ExpressAdCallback callback) {
            this.callback = callback;
        }

        public void load(AdSlot adSlot) {
            getAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    AdLog.debug(TAG, "DrawTextAD-->onError-->code:" + code + ",message:" + message);
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty result is reported as error 0 and nothing is stored.
                    if (list == null || list.size() == 0) {
                        if (callback != null) {
                            callback.onError(0, "没有广告");
                        }
                        return;
                    }
                    AdLog.debug(TAG, "DrawTextAD-->onNativeExpressAdLoad-->");
                    if (callback != null) {
                        callback.onAdLoad(list);
                    } else {
                        bannerAd = list.get(0);
                    }
                }
            });
        }
    }

}
