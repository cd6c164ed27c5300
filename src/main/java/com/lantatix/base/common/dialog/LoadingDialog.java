/*
 * Shows the fixed dialog_loading layout in the centered animation style; it keeps no view
 * references, so initViews has nothing to bind.
 */
package com.lantatix.base.common.dialog;

import android.app.Activity;

import com.lantatix.base.R;
import com.lantatix.base.base.BaseDialog;

/**
 * A spinner with a loading text.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void initViews() {
    }
}
