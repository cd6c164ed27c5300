/*
 * Shows a full-screen dialog that holds a supplied ad view, spins a light image behind it and
 * keeps the close icon hidden during a short countdown. showAdView depends on the views that
 * initViews looks up. It places the ad, stops back and outside touches from closing the dialog,
 * and then starts the rotation and the countdown. When the countdown ends, the close icon takes
 * the timer's place. Detaching from the window cancels the timer and the animator and clears both
 * fields, so the next showAdView builds them again.
 */
package com.lantatix.scratch.ad.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.scratch.R;
import com.lantatix.scratch.ad.tt.AdSettings;
import com.lantatix.scratch.base.BaseDialog;
import com.lantatix.scratch.utils.AdViewUtils;

import java.util.Locale;

public class InsertAdDialog extends BaseDialog {
    private static final String TAG = "InsertAdDialog";

    private ImageView closeIcon;
    private LinearLayout timeDownLayout;
    private TextView timeDownText;
    private FrameLayout adContainer;

    private CountDownTimer countDownTimer;
    private ValueAnimator lightAnimator;

    public InsertAdDialog(Activity activity) {
        super(activity, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.sc_dialog_insert_ads);

        // Width and height are set to MATCH_PARENT after the content is set, so the dialog window
        // fills the screen instead of wrapping its layout.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void initViews() {
        closeIcon = findViewById(R.id.icon_dialog_close);
        // Once showAdView turns off cancelling, this icon is the only way to close the dialog, and
        // it stays hidden until the countdown finishes.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        timeDownLayout = findViewById(R.id.insert_ad_timedownLy);
        timeDownText = findViewById(R.id.insert_ads_timedown);
        adContainer = findViewById(R.id.ads_container);
    }

    public void showAdView(View adView) {
        // A null adView skips placement but still locks the dialog and starts the animation and
        // countdown; otherwise the container is cleared so only one ad is shown.
        if (adView != null) {
            adContainer.removeAllViews();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Screen width less 108 dp: with 1080 px and 108 dp = 324 px this is 756 px, giving a
            // height of 1134 px for style "2" and 756 px otherwise.
            int adWidth = AdViewUtils.getScreenWidth() - AdViewUtils.dp2px(108.0F);
            // 1:1 or 3:2
            if ("2".equals(AdSettings.getInstance().getStyleType())) {
                layoutParams.height = adWidth * 3 / 2;
            } else {
                layoutParams.height = adWidth;
            }

            // A view can have only one parent and addView throws for a view that already has one,
            // so an ad still attached elsewhere is detached first.
            removeFromParent(adView);
            adContainer.addView(adView, layoutParams);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        startLightAnimation();

        startCountDown();
    }

    private void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    private void startLightAnimation() {
        ImageView lightView = findViewById(R.id.ad_dialog_light);
        // The rotating image's height is set to the screen width, and the animator is built only
        // while the field is null, so repeated showAdView calls keep one endless rotation of one
        // turn per 3000 ms.
        lightView.getLayoutParams().height = AdViewUtils.getScreenWidth();
        if (lightAnimator == null) {
            lightAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0, 360);
            lightAnimator.setDuration(3000);
            lightAnimator.setInterpolator(new LinearInterpolator());
            lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lightAnimator.start();
        }
    }

    private void startCountDown() {
        closeIcon.setVisibility(View.GONE);
        timeDownLayout.setVisibility(View.VISIBLE);
        // Any earlier timer is cancelled so a repeated showAdView never leaves two timers changing
        // the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds, so the 3500 ms start
                // shows 3 and later ticks show lower whole seconds.
                timeDownText.setText(String.format(Locale.CHINESE, "%d秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                closeIcon.setVisibility(View.VISIBLE);
                timeDownLayout.setVisibility(View.INVISIBLE);
            }
        };
        // The timer is started through post on the text view, so it begins from that view's
        // message queue and not inside the showAdView call.
        timeDownText.post(new Runnable() {
            @Override
            public void run() {
                countDownTimer.start();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer and the animator are cancelled and nulled so neither touches the views after
        // detach, and the next showAdView creates new ones.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (lightAnimator != null) {
            lightAnimator.cancel();
            lightAnimator = null;
        }
    }
}
