package com.lantatix.scratch.ad.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * onError also reports a failed playback (code 1) and a skipped video (code 2).
 */
public interface RewardAdCallback {
    void onAdLoad(TTRewardVideoAd ad);

    void onRewardVideoCached();

    void onAdShow();

    void onVideoComplete();

    void onRewardVerify(boolean verified, int amount, String name);

    void onAdClose();

    void onError(int code, String msg);
}
