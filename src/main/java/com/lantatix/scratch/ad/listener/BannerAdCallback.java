/*
 * Callback for a banner express ad: load, show, click and render success with the rendered width
 * and height, or an error code and message.
 */
package com.lantatix.scratch.ad.listener;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public interface BannerAdCallback {
    void onAdLoad(TTNativeExpressAd ad);

    void onAdShow(View view);

    void onAdClicked(View view);

    void onRenderSuccess(View view, float width, float height);

    void onError(int code, String msg);
}
