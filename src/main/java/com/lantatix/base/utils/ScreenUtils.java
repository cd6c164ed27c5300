/*
 * Converts the screen width from pixels to dp by dividing by the density, e.g. 1080 px at density
 * 3.0 gives 360 dp.
 */
package com.lantatix.base.utils;

import android.util.DisplayMetrics;

public class ScreenUtils {
    public static float getScreenWidthDp() {
        DisplayMetrics metrics = AppUtils.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
