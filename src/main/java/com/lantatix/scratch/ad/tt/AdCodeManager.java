/*
 * Process-wide store of ad code ids, filled by one setCodes call and read by the ad loaders. Each
 * setCodes call replaces every value, including the ad type, which is kept as a string and parsed
 * on each read.
 */
package com.lantatix.scratch.ad.tt;

import com.lantatix.scratch.utils.AdViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad code ids and the ad type that ScratchSDK.setAdConfig gave.
 */
public class AdCodeManager {
    private static final AdCodeManager INSTANCE = new AdCodeManager();
    /**
     * Stays "1" until setCodes runs, while the code id fields stay null until then.
     */
    private String adType = "1";
    private String rewardCodeId;
    private String insertCodeId;
    private final Map<String, String> defaultCodes = new HashMap<String, String>();

    public static AdCodeManager getInstance() {
        return INSTANCE;
    }

    public void setCodes(String adType, String rewardCodeId, String insertCodeId, String textCodeId,
                         String itemCodeId, String bannerCodeId) {
        this.adType = adType;
        this.rewardCodeId = rewardCodeId;
        this.insertCodeId = insertCodeId;
        // Keys "1", "2" and "3" are the type strings that getDefaultAdCode expects; a repeated
        // setCodes overwrites them.
        defaultCodes.put("1", textCodeId);
        defaultCodes.put("2", itemCodeId);
        defaultCodes.put("3", bannerCodeId);
    }

    public int getAdType() {
        return AdViewUtils.parseInt(adType);
    }

    public String getRewardVideoCodeId() {
        return rewardCodeId;
    }

    public String getInsertCodeId() {
        return insertCodeId;
    }

    public String getDefaultAdCode(String type) {
        // Null for any type other than "1", "2" or "3", and for every type before setCodes.
        return defaultCodes.get(type);
    }
}
