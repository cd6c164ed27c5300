/*
 * Builds the dialog's content in code: a vertical layout with one padded text row per filter word,
 * in list order. A tap on a row closes the dialog and then passes that row's word to the listener
 * registered through the setter.
 */
package com.lantatix.scratch.ad.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.lantatix.scratch.utils.ScreenUtils;

import java.util.List;

/**
 * Lists the reasons for closing an ad; picking one closes the dialog and tells the listener.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private FilterWordListener filterWordListener;

    public DislikeDialog(Context context, List<FilterWord> filterWords) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp is converted to pixels once and used on all four sides of every row.
        int padding = ScreenUtils.dp2px(12.0F);
        for (final FilterWord word : filterWords) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, and the listener field is read at tap time, so a
                    // listener set after construction still hears the pick; with none set, the tap
                    // only closes the dialog.
                    dismiss();
                    if (filterWordListener != null) {
                        filterWordListener.onSelected(word);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setFilterWordListener(FilterWordListener listener) {
        this.filterWordListener = listener;
    }

    public interface FilterWordListener {
        void onSelected(FilterWord filterWord);
    }
}
