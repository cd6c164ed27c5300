/*
 * Keeps one process-wide style value in a single eagerly created instance; it starts as "1" and
 * any caller can overwrite it through the setter.
 */
package com.lantatix.scratch.ad.tt;

/**
 * The interstitial's style: "1" square, "2" 2:3.
 */
public class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();
    private String styleType = "1";

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }
}
