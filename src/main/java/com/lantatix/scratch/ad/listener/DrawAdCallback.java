package com.lantatix.scratch.ad.listener;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Native draw ads arrive one at a time, express draw ads as a list.
 */
public interface DrawAdCallback {
    void onAdLoad(TTDrawFeedAd ad);

    void onAdLoad(List<TTNativeExpressAd> ads);

    void onError(int code, String msg);
}
