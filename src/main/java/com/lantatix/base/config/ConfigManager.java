package com.lantatix.base.config;

/**
 * Holds what the remote config decided: whether ads are shown.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private boolean adEnabled = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }
}
