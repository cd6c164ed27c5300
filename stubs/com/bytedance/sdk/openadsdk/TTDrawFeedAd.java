/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a draw feed ad; the app only hands it on.
 */
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd {
}
