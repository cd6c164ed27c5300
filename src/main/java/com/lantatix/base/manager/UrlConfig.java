package com.lantatix.base.manager;

import com.lantatix.base.R;
import com.lantatix.base.config.AppSettings;
import com.lantatix.base.utils.AppUtils;

/**
 * The page the main screen opens: the local asset server's address when it runs, else the bundled file.
 */
public class UrlConfig {
    public static final String ASSET_PAGE = "file:///android_asset/web-mobile/index.html";
    private static final UrlConfig INSTANCE = new UrlConfig();

    public static UrlConfig getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        if (AppSettings.localServerEnabled) {
            return AppUtils.getContext().getString(R.string.main_url);
        }
        return ASSET_PAGE;
    }
}
