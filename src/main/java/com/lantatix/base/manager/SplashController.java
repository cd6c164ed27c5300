/*
 * Holds one process-wide flag on the singleton that records whether the splash screen was
 * dismissed; it starts false and is only ever written through the setter.
 */
package com.lantatix.base.manager;

/**
 * Remembers whether the splash screen has gone.
 */
public class SplashController {
    private static final SplashController INSTANCE = new SplashController();
    private boolean splashDismissed = false;

    public static SplashController getInstance() {
        return INSTANCE;
    }

    public void setSplashDismissed(boolean splashDismissed) {
        this.splashDismissed = splashDismissed;
    }
}
