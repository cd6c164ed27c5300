/*
 * Builds the dialog_loading2 layout through BaseDialog, whose setContentView calls initViews, so
 * the view fields are bound before the constructor widens the window. The chained setters then
 * change those views in place, which works only once construction has finished, as create()
 * guarantees. Both buttons dismiss the dialog first; only the main button then calls the listener,
 * which is read at click time.
 */
package com.lantatix.base.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.base.BaseDialog;
import com.lantatix.base.utils.AppUtils;

/**
 * A dialog with an icon, a title, a message, a button that calls the listener and a cancel button.
 */
public class LoadingDialog2 extends BaseDialog {
    private View iconView;
    private TextView titleView;
    private TextView messageView;
    private View cancelButton;
    private LoadingDialogListener listener;

    /**
     * Same as the constructor, for chaining such as create(a).title("x").message("y").show().
     */
    public static LoadingDialog2 create(Activity activity) {
        return new LoadingDialog2(activity);
    }

    public LoadingDialog2(Activity activity) {
        super(activity, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_loading2);
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public void initViews() {
        // Runs from setContentView inside the constructor, so every setter below can rely on these
        // fields being set.
        iconView = findViewById(R.id.loading_icon);
        titleView = findViewById(R.id.loading_title);
        messageView = findViewById(R.id.loading_message);
        cancelButton = findViewById(R.id.loading_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and never calls the listener.
                dismiss();
            }
        });
        findViewById(R.id.loading_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the listener runs, and a null listener is skipped.
                dismiss();
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });
    }

    public LoadingDialog2 cancelable(boolean cancelable) {
        // With false, the back key no longer closes the dialog.
        setCancelable(cancelable);
        return this;
    }

    public LoadingDialog2 title(String title) {
        titleView.setText(title);
        return this;
    }

    public LoadingDialog2 titleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden title gives up its space.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public LoadingDialog2 iconVisibility(int visibility) {
        // Takes any View visibility constant, unlike titleVisible, which maps a boolean.
        iconView.setVisibility(visibility);
        return this;
    }

    public LoadingDialog2 message(String message) {
        messageView.setText(message);
        return this;
    }

    public LoadingDialog2 showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public LoadingDialog2 setListener(LoadingDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface LoadingDialogListener {
        void onButtonClick();
    }
}
