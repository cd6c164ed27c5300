/*
 * Stand-in for Umeng analytics (an outside analytics service): page pause and resume are recorded nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
