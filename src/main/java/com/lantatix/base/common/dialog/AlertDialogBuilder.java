/*
 * Wraps a plain Dialog built from dialog_alert and widened to four fifths of the screen, with
 * chained setters that change its views in place before show(). Confirm dismisses the dialog and
 * then notifies the listener; cancel and the close mark only dismiss and never reach the listener.
 * Several setters have a second name that forwards to the first, so both spellings behave the
 * same.
 */
package com.lantatix.base.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.utils.AppUtils;

/**
 * Builds a message dialog with a title, a close mark, a message and confirm/cancel buttons. An empty
 * button text keeps the layout's word; an empty cancel text hides the cancel button.
 */
public class AlertDialogBuilder {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private final View closeView;
    /**
     * Read at click time, so setListener may be called after the click handlers are attached in
     * the constructor, even after show().
     */
    private MessageDialogListener listener;

    public AlertDialogBuilder(Activity activity) {
        dialog = new Dialog(activity, R.style.CenterDialogAnimationStyle);
        dialog.setContentView(R.layout.dialog_alert);
        // Sets the window width to screen width * 4 / 5, e.g. a 1080 px screen gives 864 px.
        AppUtils.adjustDialogWidth(dialog);
        titleView = dialog.findViewById(R.id.alert_title);
        messageView = dialog.findViewById(R.id.alert_message);
        confirmButton = dialog.findViewById(R.id.alert_confirm);
        cancelButton = dialog.findViewById(R.id.alert_cancel);
        closeView = dialog.findViewById(R.id.alert_close);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that opens
                // another dialog finds this one already gone.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // One shared handler, so cancel and close behave the same.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(dismiss);
        closeView.setOnClickListener(dismiss);
    }

    public AlertDialogBuilder setTitleAndButtons(String title, String confirmText, String cancelText) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // The text is set even when empty, and the button is then hidden, e.g. cancelText "" gives
        // GONE while "No" gives VISIBLE.
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setButtonTexts(String title, String confirmText, String cancelText) {
        // Alias of setTitleAndButtons with the same arguments and effect.
        return setTitleAndButtons(title, confirmText, cancelText);
    }

    public AlertDialogBuilder setMessage(String message, int gravity) {
        messageView.setText(message);
        // Takes android.view.Gravity constants, e.g. Gravity.CENTER or Gravity.START.
        messageView.setGravity(gravity);
        return this;
    }

    public AlertDialogBuilder setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public AlertDialogBuilder setCloseVisibility(int visibility) {
        closeView.setVisibility(visibility);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder cancelable(boolean cancelable) {
        // Alias of setCancelable; with false, the back key no longer closes the dialog.
        return setCancelable(cancelable);
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialogBuilder cancelableOnTouchOutside(boolean cancel) {
        // Alias of setCanceledOnTouchOutside.
        return setCanceledOnTouchOutside(cancel);
    }

    public AlertDialogBuilder setListener(MessageDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The confirm button calls onConfirm, which calls onPositiveClick unless overridden.
     */
    public static abstract class MessageDialogListener {
        /**
         * A subclass may override either method; an override of onConfirm that does not call super
         * skips onPositiveClick.
         */
        public void onConfirm() {
            onPositiveClick();
        }

        public void onPositiveClick() {
        }
    }
}
