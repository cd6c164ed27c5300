package com.lantatix.scratch.ad.listener;

import android.view.View;

/**
 * An express ad callback that also hears an interstitial's show and dismiss.
 */
public abstract class AdLoadListener implements ExpressAdCallback {
    public void onAdShow(View view) {
    }

    public void onAdDismiss() {
    }
}
