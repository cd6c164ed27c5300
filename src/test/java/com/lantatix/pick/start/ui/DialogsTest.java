/*
 * Shows the app's dialogs inside a plain Robolectric activity and checks their layout, text and
 * visibility, then clicks their buttons and links. Listener calls are appended to heard, so one
 * list comparison at the end of a test checks which callbacks ran, and in what order, across
 * several dialogs.
 */
package com.lantatix.pick.start.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.common.dialog.AlertDialogBuilder;
import com.lantatix.base.common.dialog.LoadingDialog;
import com.lantatix.base.common.dialog.LoadingDialog2;
import com.lantatix.base.utils.AppUtils;
import com.lantatix.pick.webview.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Filled in callback order by every listener in a test; each test gets a fresh instance, so it
     * starts empty.
     */
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() {
        // A bare Activity hosts every dialog; activities started from a dialog are read from its
        // shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * Each call creates and shows a new privacy dialog whose listener records "cancel" or
     * "confirm".
     */
    private PrivacyDialog privacy() {
        PrivacyDialog dialog = PrivacyDialog.create(activity).setListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onConfirm() {
                heard.add("confirm");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void thePrivacyDialogLinksBothTitlesAndAnswersItsButtons() {
        PrivacyDialog dialog = privacy();
        // The window is four fifths of the screen width in integer arithmetic, such as 1080 px
        // giving 864.
        assertEquals(AppUtils.getScreenWidth() * 4 / 5, dialog.getWindow().getAttributes().width);
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.dialog_provacy_text)).getText();
        // Both titles in the text are clickable: the first span covers exactly the first title,
        // and the second starts at offset 12 and runs six characters to 18.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(12, text.getSpanStart(links[1]));
        assertEquals("《隐私政策》", text.subSequence(12, 18).toString());
        // Every colour span must be fully opaque, alpha 255.
        for (ForegroundColorSpan colour : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(255, Color.alpha(colour.getForegroundColor()));
        }
        // Tapping the second link must open WebViewActivity.
        links[1].onClick(dialog.findViewById(R.id.dialog_provacy_text));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The submit button records "confirm" and closes the dialog.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        // A second dialog with one button and no cancelling hides cancel, the divider and the
        // tips, and ignores both outside touches and back.
        dialog = privacy().configureSingleButton().allowCancel(false).allowCanceledOnTouchOutside(false);
        assertEquals(View.GONE, visibility(dialog, R.id.btn_cancel));
        assertEquals(View.GONE, visibility(dialog, R.id.btn_line));
        assertEquals(View.GONE, visibility(dialog, R.id.dialog_provacy_tips));
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // A third dialog's cancel button adds "cancel"; the second dialog is never answered, so
        // heard holds exactly two entries.
        privacy().findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), heard);
    }

    @Test
    public void theAlertBuilderShowsWhatItWasGivenAndConfirmReachesTheListener() {
        // An empty cancel text is expected to leave the cancel button hidden.
        new AlertDialogBuilder(activity).setTitleAndButtons("温馨提示", "确认", "")
                .setMessage("网络异常", Gravity.LEFT).setCloseVisibility(View.GONE)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setListener(new AlertDialogBuilder.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The inherited onConfirm runs before the entry is recorded.
                        super.onConfirm();
                        heard.add("confirm");
                    }
                }).show();
        // The shown dialog is taken from ShadowDialog, which tracks the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog, R.id.alert_title));
        assertEquals("确认", text(dialog, R.id.alert_confirm));
        assertEquals(View.GONE, visibility(dialog, R.id.alert_cancel));
        assertEquals(View.GONE, visibility(dialog, R.id.alert_close));
        assertEquals("网络异常", text(dialog, R.id.alert_message));
        // Only the horizontal bits are compared, since the view may also carry vertical gravity.
        assertEquals(Gravity.LEFT, ((TextView) dialog.findViewById(R.id.alert_message)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.alert_confirm).performClick();
        assertFalse(dialog.isShowing());

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // All button texts are empty here, and the confirm button is expected to fall back to its
        // default label.
        builder.setButtonTexts("", "", "");
        builder.setMessage("退出", 3).setTitleVisibility(View.GONE).cancelable(false).cancelableOnTouchOutside(false)
                .setListener(new AlertDialogBuilder.MessageDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        heard.add("positive");
                    }
                }).show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, visibility(dialog, R.id.alert_title));
        assertEquals("确定", text(dialog, R.id.alert_confirm));
        // This click must reach onPositiveClick, adding "positive" after the first dialog's
        // "confirm".
        dialog.findViewById(R.id.alert_confirm).performClick();
        assertEquals(Arrays.asList("confirm", "positive"), heard);
    }

    @Test
    public void theLoadingDialogsOpenWithWhatTheyWereGiven() {
        // The plain loading dialog only has to open.
        new LoadingDialog(activity).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        LoadingDialog2 dialog = LoadingDialog2.create(activity).cancelable(false).title("提示").iconVisibility(View.GONE)
                .message("正在处理").showCancelButton(false).setListener(() -> heard.add("button"));
        // Called after title, this must still hide the title view.
        dialog.titleVisible(false);
        dialog.show();
        assertEquals(View.GONE, visibility(dialog, R.id.loading_title));
        assertEquals(View.GONE, visibility(dialog, R.id.loading_icon));
        assertEquals(View.GONE, visibility(dialog, R.id.loading_cancel));
        assertEquals("正在处理", text(dialog, R.id.loading_message));
        // The button closes the dialog and calls the listener once.
        dialog.findViewById(R.id.loading_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("button"), heard);
    }
}
