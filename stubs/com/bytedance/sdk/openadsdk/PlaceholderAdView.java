/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the plain view every placeholder ad shows: a label
 * and a corner button. Its ad hears a click on the label, the button, and the view coming on screen.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class PlaceholderAdView extends FrameLayout {
    private final Runnable shown = new Runnable() {
        @Override
        public void run() {
            onShown();
        }
    };

    PlaceholderAdView(Context context, String text, String buttonText) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.parseColor("#3E2723"));
        label.setBackgroundColor(Color.parseColor("#FFE082"));
        label.setMinHeight((int) (60 * density));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView button = new TextView(context);
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#616161"));
        int padding = (int) (6 * density);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton();
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(shown);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(shown);
    }

    abstract void onClicked();

    abstract void onShown();

    abstract void onButton();
}
