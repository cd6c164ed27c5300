/*
 * Events of a full-screen video ad from caching to close, plus an error code and message.
 */
package com.lantatix.scratch.ad.listener;

public interface FullScreenAdCallback {
    void onFullScreenVideoCached();

    void onAdShow();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClose();

    void onError(int code, String msg);
}
