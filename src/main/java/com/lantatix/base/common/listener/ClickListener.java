/*
 * Re-declares the platform click callback under this package's own listener type.
 */
package com.lantatix.base.common.listener;

import android.view.View;

public interface ClickListener extends View.OnClickListener {
    /**
     * 点击触发
     *
     * @param v 被点击View
     */
    @Override
    void onClick(View v);
}
