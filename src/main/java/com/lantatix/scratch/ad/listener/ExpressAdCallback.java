/*
 * Result of an express ad load: a list of loaded ads, or an error code and message.
 */
package com.lantatix.scratch.ad.listener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public interface ExpressAdCallback {
    void onAdLoad(List<TTNativeExpressAd> ads);

    void onError(int code, String msg);
}
