/*
 * Loads a native express ad through AdController, renders it into an inner container and can
 * reload it on a timer. loadAd needs a code id first. Its listener destroys the previous ad, takes
 * the first new one, adds interaction and optional dislike handling, then renders. start posts
 * loadRunnable pollTime seconds ahead, and render success, render failure and load errors call
 * start, so loading repeats until stop or onDestroy. For type "3" the ad's own slide interval is
 * set and render success does not reschedule. pollTime is static, so every instance shares it.
 */
package com.lantatix.scratch.ad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.scratch.R;
import com.lantatix.scratch.ad.listener.AdLoadListener;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.common.report.AdReporter;
import com.lantatix.scratch.common.view.ShapeTextView;
import com.lantatix.scratch.utils.AdLog;
import com.lantatix.scratch.utils.AdViewUtils;
import com.lantatix.scratch.utils.ScreenUtils;

import java.util.List;

/**
 * 轮询信息流广告组件
 */
public class PollStreamAdView extends FrameLayout {
    private final static String TAG = PollStreamAdView.class.getName();

    /**
     * Passed to AdController as the ad type; "3" changes how loadAd handles polling.
     */
    private String adType = "1";
    private String adCodeId;
    private float adWidth;  //单位dp
    private float adHeight; //单位dp
    private boolean pollEnabled = false;
    /**
     * Static, so setPollTime on any instance changes the reload interval for all of them; zero or
     * below turns off rescheduling.
     */
    private static int pollTime = 30;
    private String adPosition;
    private ShapeTextView titleView;
    private TTNativeExpressAd expressAd;
    /**
     * Set only from XML attributes; when true, the title becomes visible on render success.
     */
    private boolean showTitle;
    /**
     * When true, loadAd attaches a dislike dialog if the ad offers filter words.
     */
    private boolean canClose = false;

    public PollStreamAdView(Context context) {
        this(context, null);
    }

    public PollStreamAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollStreamAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view itself, so the title and the ad container are its
        // children and are found by id.
        inflate(context, R.layout.sc_view_poll_stream_ad_view, this);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = findViewById(R.id.view_ttile_name);

        // Attributes are read only when the view comes from XML; the code constructor leaves the
        // title as the layout defines it and showTitle false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PollStreamAdView);
            String title = typedArray.getString(R.styleable.PollStreamAdView_pollTitle);
            int titleColor = typedArray.getColor(R.styleable.PollStreamAdView_pollTitleColor,
                    ContextCompat.getColor(context, R.color.white));
            // The size is read in pixels, with 10 dp converted as the default, so it is applied
            // with COMPLEX_UNIT_PX.
            int textSize = typedArray.getDimensionPixelSize(R.styleable.PollStreamAdView_pollTitleSize,
                    ScreenUtils.dp2px(10.0F));
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            showTitle = typedArray.getBoolean(R.styleable.PollStreamAdView_pollShowTitleView, false);

            // The TypedArray is recycled after its last read, as the framework requires.
            typedArray.recycle();
        }
    }

    public void setAdCodeID(String codeID) {
        this.adCodeId = codeID;
    }

    public void setPollTime(int pollTime) {
        PollStreamAdView.pollTime = pollTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHeight(float adHeight) {
        this.adHeight = adHeight;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public ShapeTextView getTitleView() {
        return titleView;
    }

    public void loadAd() {
        AdLog.d(TAG, "loadAd-->mAdType:" + adType + ",mCodeID:" + adCodeId);
        // With no code id nothing is requested and no reload is scheduled, so polling stops at
        // this point.
        if (TextUtils.isEmpty(adCodeId)) {
            AdLog.e(TAG, "loadAd-->广告位ID为空！");
            return;
        }

        // A width of zero falls back to the screen width; the height is passed on unchanged.
        if (adWidth == 0) {
            adWidth = ScreenUtils.getScreenWidth();
        }
        AdController.getInstance().loadAdByTypeWithSize(adType, adCodeId, 1, adWidth, adHeight, new AdLoadListener() {
            @Override
            public void onAdLoad(List<TTNativeExpressAd> ads) {
                // One ad is requested, and only the first is used, so the list must hold at least
                // one ad. The ad it replaces is freed first.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // With type "3" and, for example, pollTime 30, the ad gets a 30000 ms slide
                // interval and rotates inside the SDK ad instead of being reloaded.
                if ("3".equals(adType) && pollTime > 0) {
                    //设置自定义轮播时间
                    expressAd.setSlideIntervalTime(pollTime * 1000);
                }
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Each show is reported with the ad type, code id and position.
                        AdReporter.getInstance().report("1", adType, adCodeId, adPosition);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdLog.d(TAG, "onRenderFail-->code:" + code + ",msg:" + msg);
                        // A failed render still schedules the next load, so polling continues.
                        if (pollTime > 0) {
                            start();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        AdLog.d(TAG, "onRenderSuccess-->width:" + width + ",height:" + height);
                        if (titleView != null && showTitle) {
                            titleView.setVisibility(VISIBLE);
                        }

                        FrameLayout adViewContainer = findViewById(R.id.view_ad_view);
                        // The rendered width is in dp and is converted to pixels for the
                        // container, while the height wraps the ad view.
                        adViewContainer.getLayoutParams().width = ScreenUtils.dp2px(width);
                        adViewContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        // The rendered view is detached from any old parent and the container is
                        // cleared, so only the newest ad is shown.
                        AdViewUtils.removeFromParent(view);
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(view);
                        // Type "3" is skipped because its rotation runs inside the ad through the
                        // slide interval.
                        if (pollTime > 0 && !"3".equals(adType)) {
                            start();
                        }
                    }
                });
                if (canClose) {
                    DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
                    // With no filter words no dislike dialog is set; the ad is rendered and the
                    // method returns.
                    if (dislikeInfo == null
                            || dislikeInfo.getFilterWords() == null
                            || dislikeInfo.getFilterWords().isEmpty()) {
                        expressAd.render();
                        return;
                    }

                    final DislikeDialog dislikeDialog = new DislikeDialog(getContext(), dislikeInfo.getFilterWords());
                    // Picking a reason hides this whole view.
                    dislikeDialog.setFilterWordListener(new DislikeDialog.FilterWordListener() {
                        @Override
                        public void onSelected(FilterWord filterWord) {
                            //用户选择不喜欢原因后，移除广告展示
                            setVisibility(View.GONE);
                        }
                    });
                    dislikeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    expressAd.setDislikeDialog(dislikeDialog);
                }

                expressAd.render();
            }

            @Override
            public void onError(int code, String msg) {
                // A load error also schedules a retry after pollTime seconds.
                if (pollTime > 0) {
                    start();
                }
            }
        });
    }

    /**
     * Posted by start and removed by stop and onDestroy; each run requests a new ad.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            AdLog.d(TAG, "loadADRunnable run");
            loadAd();
        }
    };

    /**
     * 启动轮询操作
     */
    public void start() {
        // Pending runs are removed first, so calls from several callbacks leave at most one load
        // queued; pollTime 30 posts it 30000 ms ahead.
        removeCallbacks(loadRunnable);
        if (pollTime > 0) {
            postDelayed(loadRunnable, pollTime * 1000);
        }
    }

    /**
     * 停止轮询操作
     */
    public void stop() {
        removeCallbacks(loadRunnable);
    }

    public void onDestroy() {
        // Cancels the pending reload, detaches the ad view and destroys the ad, so a later loadAd
        // starts with no previous ad.
        if (loadRunnable != null) {
            removeCallbacks(loadRunnable);
        }
        if (expressAd != null) {
            AdViewUtils.removeFromParent(expressAd.getExpressAdView());
            expressAd.destroy();
            expressAd = null;
        }
    }
}
