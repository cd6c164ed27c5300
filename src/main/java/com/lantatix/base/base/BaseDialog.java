package com.lantatix.base.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * setContentView runs initViews, so a subclass's views exist right after its constructor.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    public abstract void initViews();
}
