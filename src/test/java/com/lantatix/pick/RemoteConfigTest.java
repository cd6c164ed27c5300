/*
 * Runs AppConfigLoader against a ConfigServer fed with JSON written to a temporary file, and
 * checks that a known package's config reaches onSuccess while each failure reaches onFailed with
 * the code and message the HTTP layer produced. The last test launches MainActivity to see how a
 * served status affects ads and the splash. Every server here binds ConfigServer.PORT, so only one
 * can run at a time.
 */
package com.lantatix.pick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lantatix.base.R;
import com.lantatix.base.config.ConfigManager;
import com.lantatix.pick.start.bean.AppConfigBean;
import com.lantatix.pick.start.model.AppConfigLoader;
import com.lantatix.pick.start.ui.MainActivity;
import com.lantatix.scratch.common.callback.LoadCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import configserver.ConfigServer;
import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NanoHTTPD server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Stops any running server first, because the new one binds the same fixed port.
     */
    private void serve(String packages) throws Exception {
        if (server != null) {
            server.stop();
        }
        File data = folder.newFile();
        Files.write(data.toPath(), packages.getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(ConfigServer.PORT, data);
        server.start();
    }

    /**
     * Packs a success as a one-element array and a failure as code and message, so
     * assertArrayEquals checks the path and its values together; fails if no callback comes within
     * 20 s.
     */
    private static Object[] load() throws InterruptedException {
        final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
        AppConfigLoader.loadAppConfig(new LoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                result.set(new Object[]{obj});
            }

            @Override
            public void onFailed(int code, String msg) {
                result.set(new Object[]{code, msg});
            }
        });
        assertTrue(Host.runUntil(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void theKnownPackagesConfigReachesOnSuccess() throws Exception {
        serve("{\"com.lantatix.pick\": {\"code\": 1, \"msg\": \"ok\", \"data\": {\"status\": \"7\"}}}");
        assertEquals("7", ((AppConfigBean) load()[0]).getStatus());
    }

    @Test
    public void eachFailureReachesOnFailedWithTheEnginesCodeAndMessage() throws Exception {
        // An empty map has no entry for this package: code 0 with a message naming it.
        serve("{}");
        assertArrayEquals(new Object[]{0, "unknown package: com.lantatix.pick"}, load());

        // An entry without data passes its own code and msg through to onFailed.
        serve("{\"com.lantatix.pick\": {\"code\": 1, \"msg\": \"no data\"}}");
        assertArrayEquals(new Object[]{1, "no data"}, load());

        server.stop();
        // A TestServer takes over the same port and answers 500; its reason phrase lands in the
        // message.
        TestServer failing = new TestServer(ConfigServer.PORT);
        server = failing;
        failing.status = 500;
        failing.reason = "Server Error";
        assertArrayEquals(new Object[]{500, "网络请求失败，请稍后重试,错误码：500,错误信息：Server Error "}, load());

        // Nothing listens now, so the load ends as a refused connection, code 308.
        server.stop();
        server = null;
        assertArrayEquals(new Object[]{308, "请求连接失败，请检查网络设置，请稍后重试"}, load());
    }

    @Test
    public void anotherStatusTurnsAdsOffAndTheSplashGoesOn() throws Exception {
        serve("{\"com.lantatix.pick\": {\"code\": 1, \"msg\": \"ok\", \"data\": {\"status\": \"1\"}}}");
        // Ads are switched on first so the later false shows that the status "1" config turned
        // them off.
        ConfigManager.getInstance().setAdEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment splash = controller.get().getSupportFragmentManager().findFragmentById(R.id.fm_splash);
        assertTrue(Host.runUntil(splash::isHidden));
        assertFalse(ConfigManager.getInstance().isAdEnabled());
        controller.pause().stop().destroy();
    }
}
