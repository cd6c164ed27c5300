/*
 * Shows one polling ad inside a banner container, driven by an AdConfig. setData stores the key
 * and position. If the config or its ad source is empty, it tears the ad down; otherwise it shows
 * the container and calls showAd. showAd reuses a single PollStreamAdView, copies the type, code
 * id, width and poll interval into it, puts it in the container and starts loading.
 */
package com.lantatix.scratch.ad.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.scratch.R;
import com.lantatix.scratch.bean.AdConfig;
import com.lantatix.scratch.common.view.RoundOutlineProvider;
import com.lantatix.scratch.common.view.ShapeTextView;
import com.lantatix.scratch.utils.AdLog;
import com.lantatix.scratch.utils.AdViewUtils;
import com.lantatix.scratch.utils.ScreenUtils;
import com.lantatix.scratch.ad.tt.AdCodeManager;

public class ThirdBannerAdsView extends LinearLayout {
    private static String TAG = ThirdBannerAdsView.class.getName();
    private FrameLayout bannerContainer;
    private LinearLayout titleLayout;
    private ImageView adImage;
    private TextView titleText;
    private ShapeTextView lookButton;
    private PollStreamAdView pollAdView;
    private String adPosition;
    private String adSource;
    private String adKey;

    public ThirdBannerAdsView(Context context) {
        this(context, null);
    }

    public ThirdBannerAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdBannerAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.sc_view_third_ads, this);

        bannerContainer = findViewById(R.id.ads_banner_ly);
        titleLayout = findViewById(R.id.ads_titleLy);
        titleText = findViewById(R.id.ads_title);
        lookButton = findViewById(R.id.ads_look_btn);

        // setOutlineProvider exists from API 21, so the outline provider is set only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bannerContainer.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp2px(6.0F)));
        }
    }

    public void setData(final AdConfig adConfig, float width, String adKey, String adPosition) {
        this.adKey = adKey;
        this.adPosition = adPosition;

        // True only when inflation found no banner container; adKey and adPosition are already
        // stored before this check.
        if (bannerContainer == null) {
            return;
        }
        findViewById(R.id.ads_titleLy).setVisibility(GONE);

        // With no ad source the poll view's timer and ad are destroyed, but the instance is kept
        // so a later setData can reuse it.
        if (adConfig == null || TextUtils.isEmpty(adConfig.getAd_source())) {
            if (pollAdView != null) {
                pollAdView.onDestroy();
            }

            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
            AdViewUtils.removeFromParent(pollAdView);
        } else {
            adSource = adConfig.getAd_source();

            AdLog.d(TAG, "setData-->width:" + width + ",adConfig:" + adConfig.toString());
            bannerContainer.setVisibility(View.VISIBLE);
            showAd(adConfig, width);
        }
    }

    private void showAd(AdConfig adConfig, float width) {
        setVisibility(VISIBLE);
        titleLayout.setVisibility(GONE);

        // The poll view is created once and reused; each call only changes its settings.
        if (pollAdView == null) {
            pollAdView = new PollStreamAdView(getContext());
        }

        pollAdView.setAdType(adConfig.getAd_type());
        String adCode = adConfig.getAd_code();
        // An empty ad_code falls back to the default code for the ad type.
        String codeId = TextUtils.isEmpty(adCode) ? AdCodeManager.getInstance().getDefaultAdCode(adConfig.getAd_type()) : adCode;
        pollAdView.setAdCodeID(codeId);
        pollAdView.setAdWidth(width);
        // Height 0 is passed through to the ad request unchanged.
        pollAdView.setAdHeight(0);
        pollAdView.setAdPosition(adPosition);
        // This writes the static poll interval, so it applies to every PollStreamAdView.
        pollAdView.setPollTime(AdViewUtils.parseInt(adConfig.getDelayed_second()));

        // Detaching and clearing before addView keeps the poll view as the container's only child
        // and avoids adding a view that already has a parent.
        AdViewUtils.removeFromParent(pollAdView);
        bannerContainer.removeAllViews();
        bannerContainer.addView(pollAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Loading comes last, after every setter, because loadAd reads those values.
        pollAdView.loadAd();
    }
}
