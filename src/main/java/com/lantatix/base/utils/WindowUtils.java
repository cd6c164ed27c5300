package com.lantatix.base.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * Hides the status bar when fullScreen is true, shows it otherwise.
     */
    public static void setupWindow(boolean fullScreen, Activity activity) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
