/*
 * Launch screen that either hands off to GameActivity in game mode or hosts a web page behind a
 * splash. In web mode it can start a local AssetServer on port 30215, then registers the SDK
 * receiver, initialises the SDK and calls initViews. initViews takes the splash and web fragments
 * from the layout, sets the main URL, and shows the splash while the web fragment is hidden. SDK
 * events move the splash through login just as in GameActivity. dismissSplash swaps visibility and
 * notifies the web fragment. Activity results are forwarded to the web fragment, and the asset
 * server is stopped in onDestroy.
 */
package com.lantatix.pick.start.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lantatix.base.R;
import com.lantatix.base.base.TopBaseActivity;
import com.lantatix.base.config.AppSettings;
import com.lantatix.base.manager.SplashController;
import com.lantatix.base.manager.UrlConfig;
import com.lantatix.base.utils.WindowUtils;
import com.lantatix.pick.server.AssetServer;
import com.lantatix.pick.webview.ui.X5WebFragment;

import java.io.IOException;

public class MainActivity extends TopBaseActivity {
    private static String TAG = MainActivity.class.getSimpleName();

    private FragmentManager mFragmentManager;
    private X5WebFragment webFragment;
    private SplashFragment splashFragment;
    /**
     * Stays null unless localServerEnabled was set when onCreate ran.
     */
    private AssetServer assetServer;
    private SDKEventReceiver sdkEventReceiver;

    public MainActivity() {

        // Same SDK event handling as GameActivity. The handlers use splashFragment, which is
        // assigned in initViews after initSdk has returned.
        sdkEventReceiver = new SDKEventReceiver() {

            @Subscribe(event = 2)
            private void onInitFailed(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashFragment.setPrivacyText("初始化失败");
                        Toast.makeText(MainActivity.this, "九游初始化失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Subscribe(event = 1)
            private void onInitSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i(TAG, "初始化成功");
                        splashFragment.login();
                    }
                });
            }

            @Subscribe(event = 4)
            private void onLoginSuccess(final String sid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(sid)) {
                            Log.i(TAG, "离线登录成功 : ");
                        } else {
                            Log.i(TAG, "用户登录成功 : ");
                        }

                        splashFragment.setConfigReady(true);
                    }
                });
            }

            @Subscribe(event = 5)
            private void onLoginFailed(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "登录失败 : " + data);
                        splashFragment.setPrivacyText("登录失败：" + data);
                    }
                });
            }

            @Subscribe(event = 15)
            private void onExitSuccess(String data) {
                Log.d(TAG, "ON_EXIT_SUCC");
                exitToHome();
            }

            @Subscribe(event = 16)
            private void onEvent16(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Subscribe(event = 7)
            private void onPaySuccess(Bundle data) {
                runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,
                                ">> 支付成功",
                                Toast.LENGTH_LONG).show();
                        Log.d(TAG,
                                "此处为支付成功回调: callback data = " +
                                        data.getString("response"));
                    }
                });
                data.getString("response");
                data.putString("result", "00");

                Log.d(TAG, "pay succ" + data.toString());
            }

            @Subscribe(event = 8)
            private void onPayFailed(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,
                                ">> 支付失败",
                                Toast.LENGTH_LONG).show();
                    }
                });
                Log.d(TAG, "pay exit");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        // The game-mode branch returns before setContentView, so no fragment or server fields are
        // set. The null checks in onActivityResult and onDestroy depend on this.
        if (AppSettings.gameMode) {
            Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        WindowUtils.setupWindow(true, this);

        if (AppSettings.localServerEnabled) {
            assetServer = new AssetServer(this, 30215);

            try {
                // start throws IOException if the socket cannot be bound, for example when the
                // port is taken. The exception is printed, assetServer stays non-null, and
                // onDestroy still calls stop.
                assetServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Registered before initSdk so the init events have a receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
        initSdk();
        initViews();
    }

    private void initViews() {
        mFragmentManager = getSupportFragmentManager();
        // Both fragments are declared in activity_main, so they exist once setContentView has run.
        // The casts require the layout to hold these exact fragment classes.
        splashFragment = (SplashFragment) mFragmentManager
                .findFragmentById(R.id.fm_splash);
        webFragment = (X5WebFragment) mFragmentManager
                .findFragmentById(R.id.fm_main);
        // The URL is set while the page is still behind the splash, before the fragment is shown.
        webFragment.setUrl(UrlConfig.getInstance().getMainUrl());
        showSplash();
    }

    private void showSplash() {
        // hide/show keeps the web fragment and its view alive while hidden, unlike the replace
        // used in GameActivity.
        mFragmentManager.beginTransaction()
                .hide(webFragment)
                .show(splashFragment).commitAllowingStateLoss();
    }

    @Override
    public void dismissSplash() {
        super.dismissSplash();
        mFragmentManager.beginTransaction()
                .hide(splashFragment)
                .show(webFragment).commitAllowingStateLoss();
        SplashController.getInstance().setSplashDismissed(true);
        // Runs after the show transaction has been committed and the dismissal recorded in
        // SplashController.
        webFragment.onCloseRequested();
    }

    private void initSdk() {
        try {
            UCGameSdk.defaultSdk().initSdk(this, getSdkParams());
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public SDKParams getSdkParams() {
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.setGameId(1319501);
        paramInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);
        sdkParams.put("game_had_request_permission", false);
        return sdkParams;
    }

    /**
     * Starts an SDK payment with fixed product values. The outcome is reported through the
     * receiver's event 7 or 8 handler.
     */
    public void doPay() {

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", getString(R.string.app_name));//游戏名称
        sdkParams.put("product_name", "金币");//商品名称
        sdkParams.put("order_amount", "0.1");//充值金额
        sdkParams.put("notify_url", "http://192.168.1.1/notifypage.do");//充值回调地址
        sdkParams.put("attach_info", "你的透传参数");//第三方扩展信息
        // The order id is the prefix followed by the current time in milliseconds: if
        // currentTimeMillis returned 42, the id would be "201600042". Two calls in the same
        // millisecond would get the same id.
        sdkParams.put("cp_order_id", "2016000" + System.currentTimeMillis());

        try {
            // Any exception from pay is only printed and logged, and no payment event follows from
            // this method.
            UCGameSdk.defaultSdk().pay(MainActivity.this, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "charge failed - Exception: " + e.toString() + "\n");
        }
    }

    public void exit() {
        try {
            // Same exit flow as GameActivity: the SDK's exit event or a thrown exception both end
            // in exitToHome.
            UCGameSdk.defaultSdk().exit(MainActivity.this, null);

        } catch (Exception e) {

            e.printStackTrace();
            exitToHome();

        }
    }

    /**
     * finish, home intent, then killProcess. onDestroy may not run before the process dies, so the
     * asset server is not stopped on this path.
     */
    private void exitToHome() {
        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(i);
        Process.killProcess(Process.myPid());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != webFragment) {
            // webFragment is null in game mode because initViews never ran.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super and always goes through the SDK exit.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (assetServer != null) {
            // Null when the server was never created, either in game mode or with
            // localServerEnabled off.
            assetServer.stop();
        }
    }
}
