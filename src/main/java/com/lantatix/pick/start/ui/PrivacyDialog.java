/*
 * Shows the privacy and service agreement dialog. Two tinted, tappable ranges in its tips text
 * open a policy page in WebViewActivity, and the button the user picks is reported through an
 * optional PrivacyDialogListener. Callers build it with create or the constructor, chain the
 * configuration methods, which all return this, and then show it.
 */
package com.lantatix.pick.start.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.base.BaseDialog;
import com.lantatix.base.utils.AppUtils;
import com.lantatix.pick.webview.ui.WebViewActivity;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static shortcut for the constructor, so configuration calls can be chained straight from it.
     */
    public static PrivacyDialog create(Activity activity) {
        return new PrivacyDialog(activity);
    }

    private PrivacyDialogListener listener;

    /**
     * The content view is set here, so the chained configuration methods can look up their views
     * right after construction.
     */
    public PrivacyDialog(Activity activity) {
        super(activity, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_privacy_service);
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public void initViews() {
        TextView tvPrivacy = findViewById(R.id.dialog_provacy_text);
        String strTips = getContext().getString(R.string.privacy_tips);
        final SpannableString ss = new SpannableString(strTips);

        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(getContext(), "http://privacy.example/policy.html", "");
            }

        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(getContext(), "http://privacy.example/policy.html", "");
            }
        };


        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#1E88E5"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#1E88E5"));
        // End indices are exclusive, so characters 5 to 10 and 12 to 17 are tinted and tappable;
        // the tips string must be at least 18 characters long, or setSpan throws.
        ss.setSpan(foregroundColorSpan1, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(foregroundColorSpan2, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(clickableSpan1, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(ss);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Hides the cancel button, its divider line and the tips text, leaving only the submit button.
     */
    public PrivacyDialog configureSingleButton() {
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        findViewById(R.id.btn_line).setVisibility(View.GONE);
        findViewById(R.id.dialog_provacy_tips).setVisibility(View.GONE);
        TextView tvSubmit = findViewById(R.id.btn_submit);
        tvSubmit.setText("");
        return this;
    }

    public PrivacyDialog allowCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public PrivacyDialog allowCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the dialog first, then notifies the listener if one was set; with
        // no listener a click only closes the dialog.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_submit:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public PrivacyDialog setListener(PrivacyDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both methods are empty by default, so a caller overrides only the outcome it needs.
     */
    public static abstract class PrivacyDialogListener {
        public void onCancel() {
        }

        public void onConfirm() {
        }
    }
}
