package com.lantatix.scratch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantatix.scratch.ad.tt.AdCodeManager;
import com.lantatix.scratch.ad.tt.AdSettings;

/**
 * Entry of the ad module. init is called once by the app's Application: it gives the module its context
 * and follows the activity in front, on which ads are shown.
 */
public class ScratchSDK {
    private static final ScratchSDK INSTANCE = new ScratchSDK();
    private Application application;
    private Activity topActivity;
    private String appId;

    public static ScratchSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * The app id goes with every ad report.
     */
    public void initAds(String appId, String appName) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * adType: 1 and 2 interstitial (styleType "1" square, "2" 2:3), 4 and 5 reward video. The last
     * three codes are the defaults of AdConfig's types 1 (text), 2 (item insert) and 3 (banner).
     */
    public void setAdConfig(String adType, String styleType, String rewardCodeId, String insertCodeId,
                          String textCodeId, String itemCodeId, String bannerCodeId) {
        AdCodeManager.getInstance().setCodes(adType, rewardCodeId, insertCodeId, textCodeId, itemCodeId, bannerCodeId);
        AdSettings.getInstance().setStyleType(styleType);
    }
}
