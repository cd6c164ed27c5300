/*
 * Clips the text view's drawing to a rounded rectangle whose 4 dp corner radius is turned into
 * pixels once, when the view is constructed.
 */
package com.lantatix.scratch.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantatix.scratch.utils.ScreenUtils;

/**
 * A text view with rounded corners.
 */
public class ShapeTextView extends TextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp2px(4.0F)));
        setClipToOutline(true);
    }
}
