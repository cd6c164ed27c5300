/*
 * Turns ad requests into one-shot Observables: requestAd picks a reward video or an interstitial
 * by the adType string, each stream is created through untilEnded and finished through end. The
 * reward path either shows a video already preloaded by loadRewardVideo(codeId) or loads one and
 * shows it once cached, and reports each show. The callback it registers with AdController is
 * cleared on close or error, so a later request does not hear it. Nothing runs until the stream is
 * subscribed.
 */
package com.lantatix.scratch.ad.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.ad.listener.RewardAdCallback;
import com.lantatix.scratch.common.report.AdReporter;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Loads and shows ads through AdController on the activity in front. Each returned stream emits once,
 * on the main thread, when the ad has ended: closed, skipped or failed.
 */
public class AdRequester {
    private static final AdRequester INSTANCE = new AdRequester();

    public static AdRequester getInstance() {
        return INSTANCE;
    }

    /**
     * adType 4 and 5 play a reward video, any other shows an interstitial.
     */
    public Observable<String> requestAd(String adSource, String adType, String rewardName, String position,
                               String adCount, String delayedSecond) {
        // Calling equals on the literal keeps a null adType from throwing, e.g. "4" plays a reward
        // video while "1" or null shows an interstitial.
        if ("4".equals(adType) || "5".equals(adType)) {
            return loadRewardVideo(adSource, adType, rewardName, position, adCount, delayedSecond);
        }
        // Interstitials use the insert code id stored by setAdConfig.
        return AdPreloader.getInstance().loadAd(AdCodeManager.getInstance().getInsertCodeId());
    }

    /**
     * Preloads a reward video, which the next reward request shows at once.
     */
    public void loadRewardVideo(String codeId) {
        // Passes no callback; a later reward request finds the cached video through hasRewardVideo
        // and attaches its own.
        AdController.getInstance().loadRewardAdSimple(codeId, null);
    }

    public Observable<String> loadRewardVideo(String adSource, final String adType, final String rewardName,
                                     final String position, String adCount, String delayedSecond) {
        return untilEnded(new Action1<Emitter<String>>() {
            @Override
            public void call(final Emitter<String> emitter) {
                final AdController controller = AdController.getInstance();
                // Read once at subscription; this same activity is used for showing, even if
                // another comes to the front during the load.
                final Activity activity = ScratchSDK.getInstance().getTopActivity();
                final String codeId = AdCodeManager.getInstance().getRewardVideoCodeId();
                // Ends at once with "no activity" and returns before any load starts.
                if (activity == null || activity.isFinishing()) {
                    end(emitter, "no activity");
                    return;
                }
                RewardAdCallback callback = new RewardAdCallback() {
                    @Override
                    public void onAdLoad(TTRewardVideoAd ad) {
                    }

                    @Override
                    public void onRewardVideoCached() {
                        // Shows the video as soon as it is cached, on the activity captured above.
                        controller.showRewardVideo(activity, true);
                    }

                    @Override
                    public void onAdShow() {
                        // Reports each show with the fixed first argument "1" and the request's
                        // adType, code id and position.
                        AdReporter.getInstance().report("1", adType, codeId, position);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                    }

                    @Override
                    public void onAdClose() {
                        // Cleared before ending so the controller drops this callback, which is
                        // tied to a finished emitter.
                        controller.clearRewardCallback();
                        end(emitter, "close");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        controller.clearRewardCallback();
                        end(emitter, "error " + code);
                    }
                };
                // A preloaded video skips loading; the callback is attached before showing so its
                // close and error events reach this stream.
                if (controller.hasRewardVideo()) {
                    controller.setRewardCallback(callback);
                    controller.showRewardVideo(activity, true);
                } else {
                    controller.loadRewardAd(codeId, rewardName, callback);
                }
            }
        });
    }

    static Observable<String> untilEnded(Action1<Emitter<String>> start) {
        // subscribeOn moves the start action, and so every AdController call it makes, onto the
        // main thread; with LATEST only the newest value is kept if the subscriber lags.
        return Observable.create(start, Emitter.BackpressureMode.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    static void end(Emitter<String> emitter, String how) {
        // Emits the reason string and then completes, e.g. "error 3" for code 3, so each stream
        // gives its subscriber one value.
        emitter.onNext(how);
        emitter.onCompleted();
    }
}
