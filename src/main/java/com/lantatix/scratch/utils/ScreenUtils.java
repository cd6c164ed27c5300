/*
 * Reads display metrics from the SDK's application for unit conversion.
 */
package com.lantatix.scratch.utils;

import android.util.DisplayMetrics;

import com.lantatix.scratch.ScratchSDK;

public class ScreenUtils {
    static DisplayMetrics metrics() {
        return ScratchSDK.getInstance().getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 2.75 is 8.25, giving 8.
        return (int) (dp * metrics().density + 0.5f);
    }

    /** The screen width in dp. */
    public static float getScreenWidth() {
        return metrics().widthPixels / metrics().density;
    }
}
