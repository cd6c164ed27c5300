/*
 * Exercises the UC game SDK handling of MainActivity and GameActivity, both TopBaseActivity
 * subclasses, under Robolectric. The singleton UCGameSdk.defaultSdk() has its login error and paid
 * flag set by the tests to steer the outcome. launch closes any running activity before building
 * the next, so only one controller is live at a time. tearDown resets both SDK flags, because the
 * singleton outlives each test. Results are read from the splash's privacy_tv text, from toasts
 * and logs, from started intents and from Robolectric's record of killed processes.
 */
package com.lantatix.pick.start.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.base.TopBaseActivity;
import com.lantatix.pick.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * The loop tests run every check once per activity type, so both activities must behave the
     * same.
     */
    private static final List<Class<? extends TopBaseActivity>> ACTIVITIES = Arrays.asList(MainActivity.class, GameActivity.class);
    private ActivityController<? extends TopBaseActivity> controller;

    @After
    public void tearDown() {
        // Both flags live on the SDK singleton and would otherwise carry into the next test.
        UCGameSdk.defaultSdk().setPaid(false);
        UCGameSdk.defaultSdk().setLoginError(null);
        close();
    }

    /**
     * Clearing the field makes a second call a no-op, so launch and tearDown can both call it
     * safely.
     */
    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private TopBaseActivity launch(Class<? extends TopBaseActivity> type) {
        close();
        controller = Robolectric.buildActivity(type).setup();
        return controller.get();
    }

    /**
     * True only when the view exists, is shown and has exactly this text. A layout without
     * privacy_tv gives null and therefore false, not an exception.
     */
    private static boolean splashShows(TopBaseActivity activity, String text) {
        TextView privacy = activity.findViewById(R.id.privacy_tv);
        return privacy != null && privacy.isShown() && text.equals(privacy.getText().toString());
    }

    /**
     * Returns the first SplashFragment the activity holds. A missing one throws AssertionError, so
     * the test fails instead of getting null.
     */
    private static SplashFragment splash(TopBaseActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SplashFragment) {
                return (SplashFragment) fragment;
            }
        }
        throw new AssertionError("no splash");
    }

    @Test
    public void initAndLoginFailuresShowOnTheSplashAndLateLoginsAreCaught() throws Exception {
        for (Class<? extends TopBaseActivity> type : ACTIVITIES) {
            // Set before launch so that the login started during setup fails with this message.
            // The splash then shows it after the login-failure prefix.
            UCGameSdk.defaultSdk().setLoginError("账号异常");
            TopBaseActivity activity = launch(type);
            assertTrue(Host.runUntil(() -> splashShows(activity, "登录失败：账号异常")));

            // A second initSdk on the running activity switches the splash to the init-failure
            // text and also raises the matching toast.
            UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
            assertTrue(Host.runUntil(() -> splashShows(activity, "初始化失败")));
            assertEquals("九游初始化失败", ShadowToast.getTextOfLatestToast());

            // login before init, and login from a splash with no activity: the SDK throws, the splash catches
            splash(activity).login();
            // A fragment that was never attached, so it has no activity when login is called.
            new SplashFragment().login();
        }
    }

    @Test
    public void paymentAnswersUnpaidUnlessTheTestSetsItPaid() throws Exception {
        MainActivity activity = (MainActivity) launch(MainActivity.class);
        // The paid flag is still false from tearDown, so this first payment ends with the failure
        // toast.
        activity.doPay();
        assertTrue(Host.runUntil(() -> ">> 支付失败".equals(ShadowToast.getTextOfLatestToast())));

        UCGameSdk.defaultSdk().setPaid(true);
        activity.doPay();
        assertTrue(Host.runUntil(() -> ">> 支付成功".equals(ShadowToast.getTextOfLatestToast())));
        // Success shows both as a toast and as a MainActivity log line that starts with "pay succ"
        // and carries result=00.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.startsWith("pay succ") && log.msg.contains("result=00")));
    }

    @Test
    public void backLeavesToTheHomeScreenThroughTheSdkOrAtOnceWhenItThrows() throws Exception {
        for (Class<? extends TopBaseActivity> type : ACTIVITIES) {
            TopBaseActivity activity = launch(type);
            // The loop runs twice, so the record is cleared before each back press so that
            // wasKilled reflects only this one.
            ShadowProcess.clearKilledProcesses();
            // Without an extra initSdk, back press finishes the activity only after the looper has
            // run. It also starts the home screen and kills the process.
            activity.onBackPressed();
            assertTrue(Host.runUntil(activity::isFinishing));
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            activity = launch(type);
            // After an explicit initSdk, back press finishes the activity before the call returns,
            // with no looper run, and still starts the home screen.
            UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        }
    }
}
