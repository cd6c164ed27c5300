/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): its constants.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
