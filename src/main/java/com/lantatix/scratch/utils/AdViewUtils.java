package com.lantatix.scratch.utils;

import android.view.View;
import android.view.ViewGroup;

public class AdViewUtils {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return getScreenWidthPx();
    }

    public static int getScreenWidthPx() {
        return ScreenUtils.metrics().widthPixels;
    }

    public static int getScreenHeightPx() {
        return ScreenUtils.metrics().heightPixels;
    }

    /** The width in dp that a template ad may fill. */
    public static float getContentWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dp2px(dp);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** 0 for an empty or malformed number. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
