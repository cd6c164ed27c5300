package com.lantatix.pick.start.bean;

/**
 * The remote config of this package.
 */
public class AppConfigBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
