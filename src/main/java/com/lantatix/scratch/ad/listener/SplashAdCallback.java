package com.lantatix.scratch.ad.listener;

/**
 * isFinished tells AdController that the screen waiting for the splash ad has gone.
 */
public interface SplashAdCallback {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdTimeOver();

    void onTimeout();

    void onError(int code, String msg);

    boolean isFinished();
}
