/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a splash ad. Once its view is on screen it fires
 * show, and 3 s later time over unless its skip button was pressed first.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final PlaceholderAdView view;
    private AdInteractionListener listener;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = new PlaceholderAdView(context, "开屏广告", "跳过") {
            @Override
            void onClicked() {
                if (listener != null) {
                    listener.onAdClicked(this, 0);
                }
            }

            @Override
            void onShown() {
                if (listener != null) {
                    listener.onAdShow(this, 0);
                }
                postDelayed(timeOver, 3000);
            }

            @Override
            void onButton() {
                removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        };
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
