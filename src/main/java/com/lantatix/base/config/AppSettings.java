package com.lantatix.base.config;

import com.lantatix.base.R;
import com.lantatix.base.utils.AppUtils;

/**
 * The app's settings. The server addresses live in res/values/settings.xml.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    /** Hands over to the H5 game screen instead of the web page. */
    public static boolean gameMode = false;
    /** Serves the bundled page from the local asset server. */
    public static boolean localServerEnabled = true;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public String getConfigUrl() {
        return AppUtils.getContext().getString(R.string.config_url);
    }
}
