/*
 * Static pass-throughs to android.util.Log: d and debug both log at debug level, e at error level
 * and info at info level.
 */
package com.lantatix.scratch.utils;

import android.util.Log;

public class AdLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
