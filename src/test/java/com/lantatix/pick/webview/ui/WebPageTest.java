/*
 * Checks MainActivity's web page and WebViewActivity under Robolectric, through a RecordingWebView
 * shadow that keeps each script loaded in order. start builds MainActivity, waits until the
 * splash's privacy text is no longer shown, then takes the webview_detail view and its shadow.
 * Tests call the JsBridge registered as "injectedObject" with an action name and an argument. They
 * then read the scripts, started intents and dialogs that result. The shadow also exposes the
 * WebViewClient, WebChromeClient and download listener the activity installed, so page loading,
 * file choosing and downloads are driven by calling them directly. tearDown destroys the one
 * MainActivity each test starts.
 */
package com.lantatix.pick.webview.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantatix.base.R;
import com.lantatix.base.common.dialog.LoadingDialog;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.pick.Host;
import com.lantatix.pick.RecordingWebView;
import com.lantatix.pick.start.ui.MainActivity;
import com.lantatix.pick.webview.client.JsBridge;
import com.lantatix.pick.webview.client.WebViewHandler;
import com.lantatix.scratch.ScratchSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The script the page gets when a reward flow ends; counting it shows whether the flow ended
     * exactly once.
     */
    private static final String CONTINUE = "javascript:continue_game()";
    private ActivityController<MainActivity> main;
    private WebView webView;
    private RecordingWebView page;

    @After
    public void tearDown() {
        // No null check; it relies on every test calling start first.
        main.pause().stop().destroy();
    }

    private MainActivity start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View splash = main.get().findViewById(R.id.privacy_tv);
        // The splash covers start-up, so the web view is looked up only after its privacy text
        // stops being shown.
        assertTrue(Host.runUntil(() -> !splash.isShown()));
        webView = main.get().findViewById(R.id.webview_detail);
        page = Shadow.extract(webView);
        return main.get();
    }

    private JsBridge bridge() {
        return (JsBridge) page.getJavascriptInterface("injectedObject");
    }

    /**
     * Counts only the continue scripts and ignores anything else the page received.
     */
    private long continues() {
        return page.scripts.stream().filter(CONTINUE::equals).count();
    }

    @Test
    public void showRewardVideoEndsInExactlyOneContinueGameForEachAdType() throws Exception {
        start();
        // With ads off, every ad type ends the flow at once: a single continue script, with no
        // looper run needed.
        for (String type : new String[]{"1", "2", "4", "5"}) {
            ScratchSDK.getInstance().setAdConfig(type, "1", "reward-1", "", "", "", "");
            page.scripts.clear();
            bridge().setJsContent("show_reward_video", "");
            assertEquals("ads off, type " + type, Collections.singletonList(CONTINUE), page.scripts);
        }

        // Switching ads on sends types 1 and 2 through an interstitial dialog and types 4 and 5
        // through a reward video.
        ConfigManager.getInstance().setAdEnabled(true);
        for (String type : new String[]{"1", "2"}) {
            ScratchSDK.getInstance().setAdConfig(type, "1", "reward-1", "", "", "", "");
            page.scripts.clear();
            bridge().setJsContent("show_reward_video", "");
            // The dialog appears within 100 ms, but the continue is held back until it is
            // dismissed. One more second then checks that exactly one continue arrives.
            Host.run(Duration.ofMillis(100));
            Dialog interstitial = ShadowDialog.getLatestDialog();
            assertTrue(interstitial.isShowing());
            assertEquals(0, continues());
            interstitial.dismiss();
            Host.run(Duration.ofSeconds(1));
            assertEquals("interstitial, type " + type, 1, continues());
        }
        for (String type : new String[]{"4", "5"}) {
            ScratchSDK.getInstance().setAdConfig(type, "1", "reward-1", "", "", "", "");
            page.scripts.clear();
            bridge().setJsContent("show_reward_video", "");
            // No dialog is involved here; the continue arrives on its own. The extra second shows
            // that no second continue follows.
            assertTrue(Host.runUntil(() -> continues() > 0));
            Host.run(Duration.ofSeconds(1));
            assertEquals("reward video, type " + type, 1, continues());
        }
        // The ad flag lives on the ConfigManager singleton, so it is switched back off for later
        // tests.
        ConfigManager.getInstance().setAdEnabled(false);
    }

    @Test
    public void openAgreementOpensTheUserAgreementForOneAndThePrivacyPolicyOtherwise() throws Exception {
        MainActivity activity = start();
        // Argument "1" opens the user agreement and "2" the privacy policy. Each call starts one
        // WebViewActivity, read back in order with getNextStartedActivity.
        bridge().setJsContent("openAgreement", "1");
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://h5.example/user_agreement.html", agreement.getStringExtra("url"));
        assertEquals("用户协议", agreement.getStringExtra("title"));

        bridge().setJsContent("openAgreement", "2");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://h5.example/privacy_policy.html", privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
    }

    @Test
    public void theProgressBarFollowsPageLoadingAndDownloadsGoToAnotherApp() throws Exception {
        MainActivity activity = start();
        ProgressBar bar = activity.findViewById(R.id.pb_progress);
        // Once loading starts, 3 simulated seconds move the bar to 90 and keep it visible.
        // Finishing jumps it to 100 and makes it INVISIBLE, not GONE.
        page.getWebViewClient().onPageStarted(webView, "http://127.0.0.1/", null);
        Host.run(Duration.ofSeconds(3));
        assertEquals(90, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/");
        assertEquals(100, bar.getProgress());
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // A download is not handled in the page. It becomes an ACTION_VIEW intent for the same
        // URL, so another app picks it up.
        page.getDownloadListener().onDownloadStart("http://127.0.0.1/app.apk", "", "", "application/octet-stream", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/app.apk"), view.getData());
    }

    @Test
    public void aFileInputGetsTheChosenFileOrNullOnCancel() throws Exception {
        MainActivity activity = start();
        // A stub asking for one image in open mode. The chrome client is expected to wrap the
        // intent it builds in a chooser, as the ACTION_CHOOSER check shows.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        Uri file = Uri.parse("content://files/1");
        // Starts as a non-null empty array, so that null after the cancel proves the callback
        // really ran with null.
        AtomicReference<Uri[]> chosen = new AtomicReference<Uri[]>(new Uri[0]);
        page.getWebChromeClient().onShowFileChooser(webView, chosen::set, params);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Delivers the result through the shadow as if the chooser returned. RESULT_OK with data
        // gives a one-element array holding that Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get());

        page.getWebChromeClient().onShowFileChooser(webView, chosen::set, params);
        // A cancelled chooser with no data has to reach the page's callback as null, so the file
        // input is released.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }

    @Test
    public void theTipsControlOpensTheLoadingDialog() throws Exception {
        // Clicking the tips18 view opens a LoadingDialog, which is shown at once.
        start().findViewById(R.id.tips18).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void webViewActivityShowsTheTitleAndLoadsTheAddress() throws Exception {
        MainActivity activity = start();
        // loadUrl only starts the activity. Building WebViewActivity from that intent proves the
        // title and address travel as extras, and that its web view loads the address with a
        // WebViewHandler client.
        WebViewActivity.loadUrl(activity, "http://127.0.0.1/help.html", "帮助");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("帮助", ((TextView) screen.findViewById(R.id.web_title)).getText().toString());
        RecordingWebView shown = Shadow.extract(screen.findViewById(R.id.web_view));
        assertEquals("http://127.0.0.1/help.html", shown.getLastLoadedUrl());
        assertTrue(shown.getWebViewClient() instanceof WebViewHandler);
    }
}
