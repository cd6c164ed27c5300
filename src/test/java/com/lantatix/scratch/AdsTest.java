/*
 * Exercises the ad layer around the AdController singleton and its helpers under Robolectric. Each
 * test starts a local ConfigServer and a plain Activity to host dialogs and views. One Recorder
 * implements every load and show callback interface and turns each call into a short text line, so
 * a test states a whole callback sequence as one list. Reports the ad code sends to the server are
 * read back through reportsOf, which polls until one for a code id arrives. Because the controller
 * and settings outlive a test, tearDown clears the reward callback, and the test that changes the
 * style type sets it back.
 */
package com.lantatix.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.lantatix.pick.Host;
import com.lantatix.scratch.ad.listener.AdLoadListener;
import com.lantatix.scratch.ad.listener.BannerAdCallback;
import com.lantatix.scratch.ad.listener.DrawAdCallback;
import com.lantatix.scratch.ad.listener.FullScreenAdCallback;
import com.lantatix.scratch.ad.listener.RewardAdCallback;
import com.lantatix.scratch.ad.listener.SplashAdCallback;
import com.lantatix.scratch.ad.tt.AdController;
import com.lantatix.scratch.ad.tt.AdPreloader;
import com.lantatix.scratch.ad.tt.AdRequester;
import com.lantatix.scratch.ad.tt.AdSettings;
import com.lantatix.scratch.ad.view.InsertAdDialog;
import com.lantatix.scratch.ad.view.PollStreamAdView;
import com.lantatix.scratch.ad.view.ThirdBannerAdsView;
import com.lantatix.scratch.bean.AdConfig;
import com.lantatix.scratch.utils.AdViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import configserver.ConfigServer;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A singleton: cached ads and callbacks from one test are still there in the next.
     */
    private final AdController controller = AdController.getInstance();
    private final Recorder recorder = new Recorder();
    private ConfigServer server;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity in every test, so each ad request and report has a server to
        // talk to.
        server = new ConfigServer(ConfigServer.PORT, ConfigServer.DEFAULT_DATA);
        server.start();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        controller.clearRewardCallback();
        screen.pause().stop().destroy();
        server.stop();
    }

    /** Hears every ad callback as a line of text. */
    static class Recorder extends AdLoadListener implements RewardAdCallback, SplashAdCallback, FullScreenAdCallback, BannerAdCallback, DrawAdCallback {
        /**
         * Lines are appended in the order the callbacks arrive, which is the order the tests
         * compare.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public void onAdLoad(List<TTNativeExpressAd> ads) {
            events.add("load " + ads.size());
        }

        @Override
        public void onAdLoad(TTRewardVideoAd ad) {
            events.add("load");
        }

        @Override
        public void onAdLoad(TTNativeExpressAd ad) {
            // Records the controller's banner-loading flag at load time. "load banner true"
            // followed by "render false" shows the flag is set during the load callback and
            // cleared by render.
            events.add("load banner " + AdController.getInstance().isBannerLoading());
        }

        @Override
        public void onAdLoad(TTDrawFeedAd ad) {
            events.add("load draw");
        }

        @Override
        public void onError(int code, String msg) {
            // Only the code is kept, so expected lists read as "error 4" or "error 5" whatever the
            // message.
            events.add("error " + code);
        }

        @Override
        public void onAdShow(View view) {
            events.add("show");
        }

        @Override
        public void onAdDismiss() {
            events.add("dismiss");
        }

        /**
         * Reward and full-screen caching both write "cached"; the line alone does not tell them
         * apart.
         */
        @Override
        public void onRewardVideoCached() {
            events.add("cached");
        }

        @Override
        public void onFullScreenVideoCached() {
            events.add("cached");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onRewardVerify(boolean verified, int amount, String name) {
            events.add("verify " + verified + " " + amount + " " + name);
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onSkippedVideo() {
            events.add("skipped");
        }

        @Override
        public void onAdClicked() {
            events.add("click");
        }

        @Override
        public void onAdClicked(View view) {
            events.add("click");
        }

        @Override
        public void onAdSkip() {
            events.add("skip");
        }

        @Override
        public void onAdTimeOver() {
            events.add("time over");
        }

        @Override
        public void onTimeout() {
            events.add("timeout");
        }

        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Records the banner-loading flag again, this time at render.
            events.add("render " + AdController.getInstance().isBannerLoading());
        }
    }

    private static List<String> list(String... events) {
        return Arrays.asList(events);
    }

    /**
     * Fails with a message naming the code id if no matching report arrives while polling.
     * Otherwise it returns every matching report in the server's order, which can be more than
     * one.
     */
    private List<Map<String, String>> reportsOf(String codeId) throws InterruptedException {
        assertTrue("no report of " + codeId + " arrived",
                Host.runUntil(() -> server.reports().stream().anyMatch(r -> codeId.equals(r.get("code_id")))));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        server.reports().stream().filter(r -> codeId.equals(r.get("code_id"))).forEach(found::add);
        return found;
    }

    @Test
    public void aRewardVideoLoadsPlaysToItsEndAndCountsItsShows() {
        // Uses up any reward video an earlier test left cached in the singleton, so the
        // hasRewardVideo checks below start from empty.
        while (controller.hasRewardVideo()) {
            controller.showRewardVideo(activity, false);
        }
        // An empty code id gives "error 4" without loading. The reward name in the later verify
        // line is not the empty name passed with "reward-1".
        controller.loadRewardAd("", "金币", recorder);
        controller.loadRewardAd("reward-1", "", recorder);
        assertTrue(controller.hasRewardVideo());
        // Showing uses up the cached video. The callbacks run show, complete, verify and close, in
        // that order.
        controller.showRewardVideo(activity, true);
        assertFalse(controller.hasRewardVideo());
        assertEquals(list("error 4", "load", "cached", "show", "complete", "verify true 3 领钱", "close"), recorder.events);
    }

    @Test
    public void aSplashAdFillsItsContainerUntilSkippedOrOverAndAPreloadShowsOnce() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The empty id gives "error 4". "splash-1" puts exactly one view into the container, and
        // after 3 s the splash ends with "time over".
        controller.loadSplashAd("", container, recorder);
        controller.loadSplashAd("splash-1", container, recorder);
        assertEquals(1, container.getChildCount());
        Host.run(Duration.ofSeconds(3));
        assertEquals(list("error 4", "show", "time over"), recorder.events);

        recorder.events.clear();
        FrameLayout later = new FrameLayout(activity);
        activity.setContentView(later);
        // The simple load preloads without adding a view. Showing into a null container then gives
        // "error 5".
        controller.loadSplashAdSimple("splash-1", later);
        assertEquals(0, later.getChildCount());
        controller.showSplashAd(null, recorder);
        controller.loadSplashAd("splash-1", later, recorder);
        View shown = later.getChildAt(0);
        // The view added by loadSplashAd stays in place, and only one "show" line appears.
        // Clicking its second child skips the splash, so no "time over" follows within 3 s.
        controller.showSplashAd(later, recorder);
        assertSame(shown, later.getChildAt(0));
        Host.run(Duration.ofMillis(100));
        ((ViewGroup) shown).getChildAt(1).performClick();
        Host.run(Duration.ofSeconds(3));
        assertEquals(list("error 5", "show", "skip"), recorder.events);
    }

    @Test
    public void anInterstitialCountsDownThenClosesAndReportsItsShow() throws Exception {
        // Style "2" picks the tall layout checked below; the last line puts "1" back for later
        // tests.
        AdSettings.getInstance().setStyleType("2");
        controller.loadInsertAd("insert-1", "2", recorder);
        assertTrue(controller.hasInsertAd());
        // Robolectric plays the endless light animation once, jumping its clock 6 s: animations off
        ValueAnimator.setDurationScale(0f);
        controller.showInsertAd(activity, "pos-1", recorder);
        InsertAdDialog dialog = (InsertAdDialog) ShadowDialog.getLatestDialog();
        Host.run(Duration.ofMillis(100));
        View close = dialog.findViewById(com.lantatix.scratch.R.id.icon_dialog_close);
        ViewGroup container = dialog.findViewById(com.lantatix.scratch.R.id.ads_container);
        // The ad is 108 dp narrower than the screen and 1.5 times as tall as it is wide. For
        // example, a 1080 px screen at density 3 gives 1080 − 324 = 756 px wide and 756 * 3 / 2 =
        // 1134 px high.
        int width = AdViewUtils.getScreenWidth() - AdViewUtils.dp2px(108.0F);
        assertEquals(width * 3 / 2, container.getChildAt(0).getLayoutParams().height);
        // The countdown starts at 3 s with the close icon hidden. It is visible after 4 s.
        assertEquals("3秒", ((TextView) dialog.findViewById(com.lantatix.scratch.R.id.insert_ads_timedown)).getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        Host.run(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Host.run(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        // Showing again after the close reuses the same dialog object. No second "show" line is
        // recorded.
        controller.showInsertAd(activity, "pos-2", recorder);
        assertSame("a closed interstitial shows again", dialog, ShadowDialog.getLatestDialog());
        assertEquals(list("load 1", "show", "dismiss"), recorder.events);
        // The report keeps the position of the first show, "pos-1".
        assertEquals("pos-1", reportsOf("insert-1").get(0).get("position"));
        AdSettings.getInstance().setStyleType("1");
    }

    @Test
    public void fullScreenBannerExpressAndDrawAdsLoadByKind() {
        // Loading caches a full-screen ad and showing uses it up. Its callbacks give "cached",
        // "show", "complete" and "close" before the banner's two lines.
        controller.loadFullScreenAd("full-1", recorder);
        assertTrue(controller.hasFullScreenAd());
        controller.showFullScreenAd(activity);
        assertFalse(controller.hasFullScreenAd());
        controller.loadBannerAd("banner-1", 320, 50, recorder);
        Host.run(Duration.ofMillis(100));
        assertEquals(list("cached", "show", "complete", "close", "load banner true", "render false"), recorder.events);

        recorder.events.clear();
        // The calls map in order to: type 2 with a code gives "load 2"; an empty code gives "error
        // 4"; a sized type-1 request for 3 gives "load 3"; an empty type still gives "load 1";
        // type 3 with a code gives "load 1"; type 3 with no code gives "error 4"; a native draw ad
        // gives "load draw"; an express draw ad gives "load 1".
        controller.loadAdByType("2", "item-1", recorder);
        controller.loadAdByType("2", "", recorder);
        controller.loadSizedAdByType("1", "text-1", 3, recorder);
        controller.loadAdByTypeWithSize("", "text-1", 1, 300, 0, recorder);
        controller.loadAdByTypeWithSize("3", "banner-1", 1, 300, 50, recorder);
        controller.loadAdByTypeWithSize("3", "", 1, 300, 50, recorder);
        controller.loadDrawNativeAd("draw-1", 500, recorder);
        controller.loadDrawExpressAd("draw-1", 500, recorder);
        assertEquals(list("load 2", "error 4", "load 3", "load 1", "load 1", "error 4", "load draw", "load 1"), recorder.events);
    }

    @Test
    public void aPollViewShowsItsAdReloadsUnlessTypeThreeAndHidesOnDislike() throws Exception {
        PollStreamAdView poll = new PollStreamAdView(activity);
        activity.setContentView(poll);
        ViewGroup slot = poll.findViewById(com.lantatix.scratch.R.id.view_ad_view);
        // With an empty code id nothing is loaded, and the slot stays empty.
        poll.setAdCodeID("");
        poll.loadAd();
        Host.run(Duration.ofMillis(100));
        assertEquals(0, slot.getChildCount());

        poll.setAdCodeID("text-1");
        poll.setPollTime(5);
        poll.setAdPosition("3");
        poll.loadAd();
        Host.run(Duration.ofMillis(100));
        View first = slot.getChildAt(0);
        // A position-3 text ad is reported with ad_type "1".
        assertEquals("1", reportsOf("text-1").get(0).get("ad_type"));
        // After the 5 s poll time a new view replaces the first, and a second report arrives.
        Host.run(Duration.ofSeconds(5));
        assertNotSame(first, slot.getChildAt(0));
        assertTrue(Host.runUntil(() -> server.reports().stream().filter(r -> "text-1".equals(r.get("code_id"))).count() == 2));
        // Attaches the replaced view again for a moment. The real-time sleep gives any report it
        // sends time to reach the server before the count must still be 2.
        activity.addContentView(first, new ViewGroup.LayoutParams(1, 1));
        Host.run(Duration.ofMillis(100));
        Thread.sleep(500);
        assertEquals("the replaced ad still reports its shows", 2, reportsOf("text-1").size());

        // Stops the polling before switching to a closable type-3 banner.
        poll.stop();
        poll.setAdType("3");
        poll.setAdCodeID("banner-1");
        poll.setCanClose(true);
        poll.loadAd();
        Host.run(Duration.ofMillis(100));
        View banner = slot.getChildAt(0);
        Host.run(Duration.ofSeconds(6));
        // After 6 s, longer than the earlier 5 s poll time, the type-3 banner is still the same
        // view: it does not reload.
        assertSame(banner, slot.getChildAt(0));
        ((ViewGroup) banner).getChildAt(1).performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        ViewGroup words = (ViewGroup) ((ViewGroup) dislike.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the banner's second child opens a dislike dialog. Picking its first word hides
        // the whole poll view.
        words.getChildAt(0).performClick();
        assertEquals(View.GONE, poll.getVisibility());
        poll.onDestroy();
    }

    @Test
    public void aThirdBannerShowsOnePollViewWithTheDefaultCodeAndHidesWithoutASource() {
        // The last argument, "banner-3", supplies the code used when the config's own ad_code is
        // empty.
        ScratchSDK.getInstance().setAdConfig("1", "1", "", "", "", "", "banner-3");
        ThirdBannerAdsView third = new ThirdBannerAdsView(activity);
        activity.setContentView(third);
        ViewGroup banner = third.findViewById(com.lantatix.scratch.R.id.ads_banner_ly);
        AdConfig config = new Gson().fromJson("{\"ad_source\":\"1\",\"ad_type\":\"3\",\"ad_code\":\"\",\"delayed_second\":\"30\"}", AdConfig.class);
        third.setData(config, 320, "key", "4");
        // A second setData with the same config must not add a second poll view, as the single
        // child shows.
        third.setData(config, 320, "key", "4");
        Host.run(Duration.ofMillis(100));
        assertEquals(1, banner.getChildCount());
        ViewGroup slot = banner.getChildAt(0).findViewById(com.lantatix.scratch.R.id.view_ad_view);
        assertEquals(1, slot.getChildCount());

        // A config without ad_source hides the banner area and removes its poll view.
        third.setData(new Gson().fromJson("{\"ad_type\":\"3\"}", AdConfig.class), 320, "key", "4");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void requestsEmitOnceOnTheMainThreadWhenTheAdEnds() {
        ScratchSDK.getInstance().setAdConfig("1", "1", "reward-2", "", "", "", "");
        List<String> ends = new ArrayList<String>();
        // Each request is an Observable that emits one line when its ad ends. Three emit within
        // 200 ms: two "close" and one "error 4".
        List<Observable<String>> requests = Arrays.asList(
                AdRequester.getInstance().requestAd("1", "4", "金币", "1", "1", "0"),
                AdRequester.getInstance().loadRewardVideo("1", "5", "游戏", "1", "1", "0"),
                AdRequester.getInstance().requestAd("1", "1", "", "1", "1", "0"),
                AdPreloader.getInstance().loadAd("insert-2"));
        for (Observable<String> request : requests) {
            request.subscribe(end -> {
                // Each emission must arrive on the main looper; otherwise this assertion fails
                // inside the subscriber.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                ends.add(end);
            });
        }
        Host.run(Duration.ofMillis(200));
        assertEquals(list("close", "close", "error 4"), ends);
        InsertAdDialog dialog = (InsertAdDialog) ShadowDialog.getLatestDialog();
        // The last "close" arrives only after the latest InsertAdDialog is dismissed, so until
        // then the list stays at three.
        dialog.dismiss();
        Host.run(Duration.ofMillis(100));
        assertEquals(list("close", "close", "error 4", "close"), ends);
    }
}
