package com.lantatix.pick;

import android.app.Application;

import com.lantatix.base.utils.AppUtils;
import com.lantatix.scratch.ScratchSDK;

/**
 * The app's start: gives the base helpers and the ad module their context.
 */
public class PickApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        ScratchSDK.getInstance().init(this);
    }
}
