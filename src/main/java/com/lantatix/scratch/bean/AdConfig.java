package com.lantatix.scratch.bean;

/**
 * One ad place as the server describes it: the ad source, type ("1" text, "2" item insert, "3" banner),
 * code id and poll interval in seconds.
 */
public class AdConfig {
    private String ad_source;
    private String ad_type;
    private String ad_code;
    private String delayed_second;

    public String getAd_source() {
        return ad_source;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getAd_code() {
        return ad_code;
    }

    public String getDelayed_second() {
        return delayed_second;
    }

    @Override
    public String toString() {
        return "AdConfig{ad_source=" + ad_source + ", ad_type=" + ad_type + ", ad_code=" + ad_code
                + ", delayed_second=" + delayed_second + "}";
    }
}
