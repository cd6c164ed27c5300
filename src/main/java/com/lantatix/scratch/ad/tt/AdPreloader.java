/*
 * Wraps one interstitial load-and-show in an Observable built by AdRequester.untilEnded, so the
 * load starts only when the stream is subscribed, once for each subscriber. The listener chains
 * the steps: a loaded ad is shown on the activity in front, and the stream ends with "close" on
 * dismiss, "error <code>" on a failed load, or "no activity" when no live activity is in front.
 */
package com.lantatix.scratch.ad.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.ad.listener.AdLoadListener;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Loads an interstitial and shows it on the activity in front; the stream emits once, on the main
 * thread, when it is closed or fails.
 */
public class AdPreloader {
    private static final AdPreloader INSTANCE = new AdPreloader();

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    public Observable<String> loadAd(final String codeId) {
        return AdRequester.untilEnded(new Action1<Emitter<String>>() {
            @Override
            public void call(final Emitter<String> emitter) {
                // The style type is read at each subscription, so a later setAdConfig affects the
                // next load.
                AdController.getInstance().loadInsertAd(codeId, AdSettings.getInstance().getStyleType(), new AdLoadListener() {
                    @Override
                    public void onAdLoad(List<TTNativeExpressAd> ads) {
                        Activity activity = ScratchSDK.getInstance().getTopActivity();
                        // Checked when the ad has loaded, not at subscription, because the
                        // activity in front may change while loading.
                        if (activity == null || activity.isFinishing()) {
                            AdRequester.end(emitter, "no activity");
                        } else {
                            // Passes this same listener so its onAdDismiss hears the close and
                            // ends the stream.
                            AdController.getInstance().showInsertAd(activity, null, this);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AdRequester.end(emitter, "error " + code);
                    }

                    @Override
                    public void onAdDismiss() {
                        AdRequester.end(emitter, "close");
                    }
                });
            }
        });
    }
}
