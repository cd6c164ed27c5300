/*
 * Drives GameActivity and MainActivity under Robolectric and checks what their web pages receive.
 * startGame builds GameActivity and waits until an OtherGameFragment fills the frame layout. It
 * then keeps the fragment's WebView shadow, a RecordingWebView whose scripts list holds each
 * loaded URL and script in order. Tests call the JavaScript bridge registered as "AndroidMethod"
 * directly and compare the scripts that follow. With ads on, a local ConfigServer is started
 * before the activity and its collected reports are checked afterwards. tearDown destroys whatever
 * activity and server the test left running.
 */
package com.lantatix.pick.start.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantatix.base.R;
import com.lantatix.base.config.AppSettings;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.pick.Host;
import com.lantatix.pick.RecordingWebView;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.ad.view.PollStreamAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import configserver.ConfigServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class GameModeTest {
    /**
     * Expected as the very first entry of the scripts list, because the fragment loads this page
     * before anything else.
     */
    private static final String PAGE = "file:///android_asset/web-mobile/index.html";
    /**
     * Only set by startGame(true), so it stays null in the other tests and tearDown must check it.
     */
    private ConfigServer server;
    private ActivityController<GameActivity> game;
    private RecordingWebView page;

    @After
    public void tearDown() {
        // The asset-server test never calls startGame, so game can be null here.
        if (game != null) {
            game.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The server has to be answering before setup runs. The last assertion checks that
     * ConfigManager's ad flag came out equal to adsOn, which means no server gives ads off.
     */
    private OtherGameFragment startGame(boolean adsOn) throws Exception {
        if (adsOn) {
            server = new ConfigServer(ConfigServer.PORT, ConfigServer.DEFAULT_DATA);
            server.start();
        }
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // The fragment is not in place straight after setup, so the check is polled until
        // Host.runUntil succeeds or gives up.
        assertTrue(Host.runUntil(() -> game.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof OtherGameFragment));
        OtherGameFragment fragment = (OtherGameFragment) game.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        page = Shadow.extract(fragment.getView().findViewById(R.id.webview));
        assertEquals(adsOn, ConfigManager.getInstance().isAdEnabled());
        return fragment;
    }

    /**
     * The cast fails with ClassCastException if something other than the fragment's JsBridge is
     * registered under this name.
     */
    private OtherGameFragment.JsBridge bridge() {
        return (OtherGameFragment.JsBridge) page.getJavascriptInterface("AndroidMethod");
    }

    /**
     * Makes one blocking request and returns only the HTTP status; try-with-resources closes the
     * response. A refused connection throws ConnectException instead of returning a code, and the
     * first test relies on that.
     */
    private static int code(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void mainActivityServesAssetsWhileItRuns() throws Exception {
        // The flag is set before the activity is built so that MainActivity starts its local asset
        // server on port 30215. An existing asset then answers 200 and an unknown one 404.
        AppSettings.localServerEnabled = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(200, code("http://127.0.0.1:30215/web-mobile/index.html"));
        assertEquals(404, code("http://127.0.0.1:30215/web-mobile/missing.js"));
        main.pause().stop().destroy();
        // After the activity is destroyed, the request must fail to connect. The AssertionError
        // thrown inside the try is not a ConnectException, so it escapes and fails the test when
        // the server still answers.
        try {
            code("http://127.0.0.1:30215/web-mobile/index.html");
            throw new AssertionError("the asset server still answers");
        } catch (ConnectException expected) {
            // stopped with the activity
        }
    }

    @Test
    public void theGamePageGetsItsBridgeAndHuhuInitEightSecondsLater() throws Exception {
        startGame(false);
        assertEquals(PAGE, page.scripts.get(0));
        assertNotNull(bridge());
        // The init script is not there right after setup; it is posted later, so the looper is run
        // until it shows up.
        assertTrue(Host.runUntil(() -> page.scripts.contains("javascript:window.HUHU_init();")));
    }

    @Test
    public void withAdsOffTheBridgeAnswersAtOnce() throws Exception {
        startGame(false);
        // Drops the page load and init scripts so that only the bridge's answers are compared.
        page.scripts.clear();
        bridge().loadVideoAd("v1");
        bridge().playVideoAd("v1");
        bridge().loadInsertAd("i1");
        bridge().setAudio("a1");
        // Four scripts in all. loadVideoAd answers with one onLoad callback (single-quoted), and
        // playVideoAd with onShow, showRewardedVideoAd and onClose. loadInsertAd and setAudio add
        // nothing.
        assertEquals(Arrays.asList(
                "javascript:window.GameSDK.nativeCallback('ad_rewardedVideo_onLoad','v1')",
                "javascript:window.GameSDK.nativeCallback(\"ad_onShow\",\"v1\")",
                "javascript:window.HUHU_showRewardedVideoAd();",
                "javascript:window.GameSDK.nativeCallback(\"ad_rewardedVideo_onClose\",\"v1\")"), page.scripts);

        page.scripts.clear();
        bridge().playInsertAd("i1");
        // playInsertAd answers later rather than at once: nothing by 900 ms, and the onShow by
        // 1100 ms, so the delay lies between the two.
        Host.run(Duration.ofMillis(900));
        assertTrue(page.scripts.isEmpty());
        Host.run(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("javascript:window.GameSDK.nativeCallback(\"ad_onShow\",\"i1\")"), page.scripts);
    }

    @Test
    public void withAdsOnTheVideoPlaysBeforeTheBridgeAnswers() throws Exception {
        startGame(true);
        // With ads enabled, the first PollStreamAdView log shows a type-3 load made during
        // start-up.
        assertTrue(ShadowLog.getLogsForTag(PollStreamAdView.class.getName()).get(0).msg.startsWith("loadAd-->mAdType:3"));
        // The first argument "4" comes back as the report's ad_type and "reward-1" as its code_id.
        ScratchSDK.getInstance().setAdConfig("4", "1", "reward-1", "", "", "", "");
        bridge().loadVideoAd("v1");
        // The loaded video is cached in the AdController singleton, which playVideoAd then uses.
        assertTrue(AdController.getInstance().hasRewardVideo());

        page.scripts.clear();
        bridge().playVideoAd("v1");
        // The close callback is the third script; it comes only once the video has played.
        assertTrue(Host.runUntil(() -> page.scripts.size() == 3));
        assertEquals("javascript:window.GameSDK.nativeCallback(\"ad_rewardedVideo_onClose\",\"v1\")", page.scripts.get(2));
        // Reports reach the server asynchronously, so the list is polled for one carrying this
        // code id.
        assertTrue("no report of reward-1 arrived",
                Host.runUntil(() -> server.reports().stream().anyMatch(r -> "reward-1".equals(r.get("code_id")))));
        Map<String, String> report = server.reports().stream().filter(r -> "reward-1".equals(r.get("code_id"))).findFirst().get();
        assertEquals("test", report.get("app_id"));
        assertEquals("1", report.get("action"));
        assertEquals("4", report.get("ad_type"));
    }
}
