/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): a template ad. Render succeeds later on the main
 * looper with the slot's size; the view coming on screen fires show; its close button opens the dislike
 * dialog; an interstitial shows in its own dialog, whose closing fires dismiss.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final PlaceholderAdView view;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new PlaceholderAdView(context, "广告 " + slot.getCodeId(), "×") {
            @Override
            void onClicked() {
                if (listener != null) {
                    listener.onAdClicked(this, 0);
                }
            }

            @Override
            void onShown() {
                if (listener != null) {
                    listener.onAdShow(this, 0);
                }
            }

            @Override
            void onButton() {
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                }
            }
        };
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing in this stub; the real SDK uses the interval to rotate banner ads.
     */
    public void setSlideIntervalTime(int millis) {
    }

    /**
     * Rendering always succeeds here and never calls onRenderFail, while the real SDK renders the
     * ad's template and can fail.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    float width = slot.getExpressViewWidth();
                    float height = slot.getExpressViewHeight() > 0 ? slot.getExpressViewHeight() : width / 2;
                    listener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    /**
     * The two reasons are fixed in this stub; the real SDK takes them from the ad it loaded.
     */
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了")));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }
}
