/*
 * Runs the splash screen: it requests the app config, decides from it whether ads are enabled, and
 * shows a splash ad when they are. The host activity's dismissSplash is called only when three
 * flags are all true: the 2-second minimum has passed, the host has called setConfigReady(true),
 * and the ad phase is over. The ad phase ends on timeout, skip, error or end of the ad, when ads
 * are off, or when the config request fails. Each event sets its flag and calls tryDismiss, so the
 * order in which they arrive doesn't matter.
 */
package com.lantatix.pick.start.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;

import com.lantatix.base.R;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.base.base.BaseFragment;
import com.lantatix.base.base.TopBaseActivity;
import com.lantatix.base.common.dialog.LoadingDialog2;
import com.lantatix.pick.start.bean.AppConfigBean;
import com.lantatix.pick.start.model.AppConfigLoader;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.ad.listener.SplashAdCallback;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.common.callback.LoadCallback;
import com.umeng.analytics.MobclickAgent;

public class SplashFragment extends BaseFragment {
    /**
     * Set in onActivityCreated; tryDismiss skips the close while it is still null.
     */
    private TopBaseActivity activity;
    private RelativeLayout adContainer;
    private TextView privacyText;

    // 启动页最少显示 2 s
    private boolean delayElapsed = false;
    // 广告结束后才往下走
    private boolean adFinished = false;
    /**
     * Set only from outside through setConfigReady; until then the splash never closes.
     */
    private boolean configReady =false;
    // 用户是否点击
    private boolean adClicked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = (RelativeLayout) findViewById(R.id.ads_Ly);
        privacyText = (TextView) findViewById(R.id.privacy_tv);

        // Starts the config request, whose result decides whether a splash ad runs.
        requestAppConfig();

        privacyText.setText("");
        // 延迟 2 s 后才允许关闭启动页
        privacyText.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                tryDismiss();
            }
        }, 2 * 1000);
    }

    public void setPrivacyText(String privacy){
        privacyText.setText(privacy);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (TopBaseActivity)getActivity();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Every ending callback sets adFinished and tries to close; onError leaves the container's
        // views in place, while the others clear it.
        AdController.getInstance().loadSplashAd("", adContainer, new SplashAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {
                // A click does not end the ad phase here; onVisible does that when the screen
                // comes back.
                adClicked = true;
            }

            @Override
            public boolean isFinished() {
                return activity.isFinishing();
            }

            @Override
            public void onTimeout() {
                adFinished = true;
                adContainer.removeAllViews();
                tryDismiss();

            }

            @Override
            public void onAdSkip() {
                adFinished = true;
                adContainer.removeAllViews();
                tryDismiss();

            }

            @Override
            public void onError(int code, String msg) {
                adFinished = true;
                tryDismiss();
            }

            @Override
            public void onAdTimeOver() {
                adFinished = true;
                adContainer.removeAllViews();
                tryDismiss();
            }
        });
    }

    /**
     * Errors for a missing activity or an uninitialized SDK are caught and only printed.
     */
    public void login() {
        try {
            UCGameSdk.defaultSdk().login(getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    private void requestAppConfig() {
        AppConfigLoader.loadAppConfig(new LoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Once the host is finishing, the result is dropped and no flag changes.
                if (isFinishing()) return;
                AppConfigBean bean = (AppConfigBean) obj;
                // The status, compared against a fixed value, decides whether ads run, and the
                // choice is stored in ConfigManager, which the game screen reads.
                boolean enableAd = "".equals(bean.getStatus());
                ConfigManager.getInstance().setAdEnabled(enableAd);
                if (enableAd) {
                    // 初始化广告sdk
                    ScratchSDK.getInstance().initAds("test", "");
                    ScratchSDK.getInstance().setAdConfig("", "", "",
                            "", "", "", "");

                    loadSplashAd();
                } else {
                    // With ads off there is nothing to wait for, so the ad phase counts as
                    // finished.
                    adFinished = true;
                    tryDismiss();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isFinishing()) return;
                // 配置请求失败的情况下，屏蔽广告
                ConfigManager.getInstance().setAdEnabled(false);
                adFinished = true;
                tryDismiss();
            }
        });
    }

    private void tryDismiss() {
        // All three flags must hold; for example, if the ad ends at 1 s the close waits for the 2
        // s delay, and if the delay passes first it waits for the ad.
        if (delayElapsed && configReady && adFinished) {
            if (activity != null) {
                activity.dismissSplash();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // After a click the user has left for the ad's target, so coming back counts as the end of
        // the ad phase.
        if (adClicked) {
            adFinished = true;
            tryDismiss();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    private void showPrivacyDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LoadingDialog2 loading = LoadingDialog2.create(getActivity())
                .cancelable(false)
                .title("")
                .iconVisibility(View.GONE)
                .message("")
                .showCancelButton(false)
                .setListener(new LoadingDialog2.LoadingDialogListener() {
                    @Override
                    public void onButtonClick() {
                    }
                });
        loading.titleVisible(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }


    /**
     * Passing false only records the value, and tryDismiss then does not close.
     */
    public void setConfigReady(boolean ready) {
        configReady = ready;
        tryDismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics SDK.
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
