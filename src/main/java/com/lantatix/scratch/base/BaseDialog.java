package com.lantatix.scratch.base;

import android.app.Activity;

/**
 * The ad module's dialogs share the app's base dialog.
 */
public abstract class BaseDialog extends com.lantatix.base.base.BaseDialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
    }
}
