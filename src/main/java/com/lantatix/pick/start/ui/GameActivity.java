/*
 * Full-screen host screen that starts the UC game SDK, shows a splash fragment while the SDK
 * initialises and logs in, and then swaps in the game fragment. onCreate registers the event
 * receiver, initialises the SDK and only then creates the splash. SDK events drive the splash:
 * init success starts login, login success marks the config ready, and init or login failure puts
 * text on the splash. Back press asks the SDK to exit. Either the SDK's exit event or a failing
 * exit call finishes the activity and kills the process.
 */
package com.lantatix.pick.start.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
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
import com.lantatix.base.manager.SplashController;

public class GameActivity extends TopBaseActivity {
    private static final String TAG = "GameActivity";

    private SplashFragment splashFragment;

    private SDKEventReceiver sdkEventReceiver;

    public GameActivity() {

        sdkEventReceiver = new SDKEventReceiver() {

            @Subscribe(event = 2)
            private void onInitFailed(String data) {
                // Posted to the UI thread so the fragment and Toast calls run there, whichever
                // thread delivers the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Relies on splashFragment, which showSplash assigns only after initSdk
                        // has returned in onCreate.
                        splashFragment.setPrivacyText("初始化失败");
                        Toast.makeText(GameActivity.this, "九游初始化失败", Toast.LENGTH_LONG).show();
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
                        // An empty or null sid only changes the log line; both cases go on to mark
                        // the config ready.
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
                // Called directly on the delivering thread, with no runOnUiThread hop like the
                // other handlers.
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
                        Toast.makeText(GameActivity.this,
                                ">> 支付成功",
                                Toast.LENGTH_LONG).show();
                        Log.d(TAG,
                                "此处为支付成功回调: callback data = " +
                                        data.getString("response"));
                    }
                });
                data.getString("response");
                // Writes into the same Bundle the SDK delivered, so the log line below includes
                // the added "result" entry.
                data.putString("result", "00");

                Log.d(TAG, "pay succ" + data.toString());
            }

            @Subscribe(event = 8)
            private void onPayFailed(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this,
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
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        // Registered before initSdk so the init result events have a receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
        initSdk();
        showSplash();
    }

    private void showSplash() {
        Log.d(TAG, "showSplash:");
        splashFragment = new SplashFragment();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of it not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, splashFragment).commitAllowingStateLoss();
    }

    @Override
    public void dismissSplash() {
        super.dismissSplash();
        Log.d(TAG, "dismissSplash:");
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new OtherGameFragment()).commitAllowingStateLoss();
        SplashController.getInstance().setSplashDismissed(true);
    }

    private void initSdk() {
        try {
            // Only AliLackActivityException is caught and printed; onCreate then continues to
            // showSplash either way.
            UCGameSdk.defaultSdk().initSdk(this, getSdkParams());
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed init parameters: game id, portrait orientation, and a false
     * "game_had_request_permission" flag. MainActivity builds the same values.
     */
    public SDKParams getSdkParams() {
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.setGameId(1319501);
        paramInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);
        sdkParams.put("game_had_request_permission", false);
        return sdkParams;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back always goes through the SDK exit flow.
        exit();
    }

    public void exit() {
        try {
            // A successful exit reaches onExitSuccess through the receiver. If the call throws,
            // the catch below leaves directly.
            UCGameSdk.defaultSdk().exit(GameActivity.this, null);

        } catch (Exception e) {

            e.printStackTrace();
            exitToHome();

        }
    }

    private void exitToHome() {
        // Finishes, opens the home screen with CLEAR_TOP, and then kills this process. The home
        // intent is sent before the kill so the user lands there.
        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(i);
        Process.killProcess(Process.myPid());
    }
}
