/*
 * Holds an Android Context plus progress, retry and cache flags, all false by default.
 */
package com.lantatix.base.common.request;

import android.content.Context;

public class BaseConfig {
    
    protected boolean showProgress = false;
    protected boolean retryEnabled=false;
    protected boolean cacheEnabled=false;
    
    public Context mContext;
    
    public BaseConfig(Context context) {
        
        mContext=context;
    }
}
