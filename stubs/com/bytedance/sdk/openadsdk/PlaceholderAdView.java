/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): the plain view every placeholder ad shows: a label
 * and a corner button.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

class PlaceholderAdView extends FrameLayout {
    final TextView label;
    final TextView button;

    PlaceholderAdView(Context context, String text, String buttonText) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.parseColor("#3E2723"));
        label.setBackgroundColor(Color.parseColor("#FFE082"));
        label.setMinHeight((int) (60 * density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button = new TextView(context);
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#616161"));
        int padding = (int) (6 * density);
        button.setPadding(padding, 0, padding, 0);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
