package com.lantatix.base.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantatix.base.utils.WindowUtils;

/**
 * Base of the app's activities. setFullScreen must be called before super.onCreate.
 */
public class TopBaseActivity extends FragmentActivity {
    private boolean fullScreen = false;

    protected void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(fullScreen, this);
    }

    /**
     * Called by the splash fragment once it may go; the activities show their next screen here.
     */
    public void dismissSplash() {
    }
}
