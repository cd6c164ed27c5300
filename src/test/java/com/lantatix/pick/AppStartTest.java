/*
 * Launches MainActivity from the package's launcher intent under Robolectric and follows what a
 * user would see: the splash hiding, which fragment and page show, and whether ads are on. Two
 * tests start a ConfigServer on its fixed port, one runs with no server to cover a failed config
 * load, and one sets game mode to follow the hand-off to GameActivity. Host.runUntil pumps the
 * main looper while background loading finishes.
 */
package com.lantatix.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.lantatix.base.R;
import com.lantatix.base.config.AppSettings;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.pick.start.ui.GameActivity;
import com.lantatix.pick.start.ui.MainActivity;
import com.lantatix.pick.start.ui.OtherGameFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import configserver.ConfigServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the app as the launcher does and prints what the screen shows; README's start commands run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ConfigServer server;
    private ActivityController<MainActivity> main;

    /**
     * Activity, server and the static game-mode flag are all reset here, since any test may leave
     * each of them changed.
     */
    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        AppSettings.gameMode = false;
    }

    /**
     * Fails early if the manifest's launcher entry no longer points at MainActivity; setup runs
     * the activity through create, start and resume.
     */
    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return main.get();
    }

    /**
     * Returns the first fragment reporting itself visible, or null when none is.
     */
    private static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Builds, prints and returns one line naming the activity, the visible fragment, the last
     * loaded page and the ad state; it throws if no fragment is visible.
     */
    private static String show(FragmentActivity activity, int webViewId) {
        Fragment fragment = visibleFragment(activity);
        WebView webView = activity.findViewById(webViewId);
        String screen = activity.getClass().getSimpleName() + " shows " + fragment.getClass().getSimpleName()
                + ", page " + shadowOf(webView).getLastLoadedUrl() + ", ads " + (ConfigManager.getInstance().isAdEnabled() ? "on" : "off");
        System.out.println(screen);
        return screen;
    }

    @Test
    public void webModeShowsTheMainPageAfterTheSplash() throws Exception {
        server = new ConfigServer(ConfigServer.PORT, ConfigServer.DEFAULT_DATA);
        server.start();
        MainActivity activity = launch();
        Fragment splash = activity.getSupportFragmentManager().findFragmentById(R.id.fm_splash);
        // Waits up to 20 s for the splash fragment to be hidden before reading the screen.
        assertTrue(Host.runUntil(() -> splash.isHidden()));

        assertTrue(show(activity, R.id.webview_detail).contains("X5WebFragment"));
        String page = activity.getString(R.string.main_url);
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webview_detail)).getLastLoadedUrl());
        assertTrue(ConfigManager.getInstance().isAdEnabled());
        // Requests the main page over real HTTP to check that it answers as HTML containing
        // window.HUHU_init.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            assertEquals("text/html", response.header("Content-Type"));
            assertTrue(response.body().string().contains("window.HUHU_init"));
        }
    }

    @Test
    public void splashGoesAwayWithAdsOffWhenTheConfigServerIsDown() throws Exception {
        // Ads start on so the final assertion shows the failed config load turned them off; no
        // server is started in this test.
        ConfigManager.getInstance().setAdEnabled(true);
        MainActivity activity = launch();
        Fragment splash = activity.getSupportFragmentManager().findFragmentById(R.id.fm_splash);
        assertTrue(Host.runUntil(() -> splash.isHidden()));
        assertTrue(show(activity, R.id.webview_detail).contains("X5WebFragment"));
        assertFalse(ConfigManager.getInstance().isAdEnabled());
    }

    @Test
    public void gameModeHandsOverToTheGameScreen() throws Exception {
        server = new ConfigServer(ConfigServer.PORT, ConfigServer.DEFAULT_DATA);
        server.start();
        // Set before launch so MainActivity sees game mode when it is created; it then finishes
        // and queues a start of GameActivity.
        AppSettings.gameMode = true;
        MainActivity activity = launch();
        assertTrue(activity.isFinishing());
        // Takes the queued intent so GameActivity is built from exactly what MainActivity sent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertTrue(Host.runUntil(() -> visibleFragment(game) instanceof OtherGameFragment));
        assertEquals("file:///android_asset/web-mobile/index.html",
                shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl());
        show(game, R.id.webview);
    }
}
