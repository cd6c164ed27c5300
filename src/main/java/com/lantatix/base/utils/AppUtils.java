/*
 * Stores the application context in a static field and answers network, package and screen-size
 * queries from it, and also widens a dialog window. Every method other than init dereferences that
 * field, so calling one before init throws a NullPointerException.
 */
package com.lantatix.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * App-wide helpers. init is called once by the Application before anything else uses them.
 */
public class AppUtils {
    private static Context context;

    public static void init(Context appContext) {
        // getApplicationContext keeps an activity passed in here from being held for the life of
        // the process.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static int getScreenWidth() {
        // Pixels in the current orientation, so the values of width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Makes the dialog four fifths of the screen wide.
     */
    public static void adjustDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Multiplies before dividing in integer math, e.g. 1080 gives 864 and 720 gives 576.
        params.width = getScreenWidth() * 4 / 5;
        dialog.getWindow().setAttributes(params);
    }
}
