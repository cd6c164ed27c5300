/*
 * Drives the ApiClient against a local TestServer and checks what each fetch, post and request
 * method hands back: parsed envelopes, echoed parameters and headers, raw body text, and the code
 * and message built for each failure. Every call returns an Observable; await subscribes and pumps
 * the main looper until a value arrives, recording the delivering thread. downUrl supplies an
 * address with no listener for the failure cases.
 */
package com.lantatix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.base.http.model.ApiResponse;
import com.base.http.net.model.RequestData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantatix.base.common.request.ApiClient;
import com.lantatix.pick.Host;
import com.lantatix.pick.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    /**
     * ENVELOPE parses a body into ApiResponse with a map as data; BODY parses the whole body as
     * one map.
     */
    private static final Type ENVELOPE = new TypeToken<ApiResponse<Map<String, Object>>>() {
    }.getType();
    private static final Type BODY = new TypeToken<Map<String, Object>>() {
    }.getType();

    private TestServer server;
    private final ApiClient<Map<String, Object>> client = ApiClient.create();
    /**
     * Set by await to the thread that delivered the last value.
     */
    private Thread deliveredOn;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives null both when the stream emits null and when nothing arrives within Host.runUntil's
     * 20 s limit, because runUntil's result is not checked.
     */
    private <T> T await(Observable<T> stream) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<T> value = new AtomicReference<T>();
        stream.subscribe(t -> {
            deliveredOn = Thread.currentThread();
            value.set(t);
            done.set(true);
        });
        Host.runUntil(done::get);
        return value.get();
    }

    private static Map<String, String> map(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    /**
     * Binds a free port and closes the socket when the try block ends, so the returned address has
     * nothing listening and a connection to it is refused.
     */
    private static String downUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    private ApiResponse<Map<String, Object>> fetch(String url) throws InterruptedException {
        return await(client.fetchByUrl(url, ENVELOPE, false));
    }

    @Test
    public void fetchSendsParamsAsTheQueryAndHeadersAndParsesTheEnvelope() throws Exception {
        String url = server.url("/fetch");
        // The params travel in the query, so the echoed params map matches, and the token header
        // comes back inside data.
        ApiResponse<Map<String, Object>> answer = await(client.fetchByUrlWithHeaders(url, ENVELOPE, map("q", "a b"), map("token", "t1")));
        assertEquals(url, client.getUrl());
        assertEquals(1, answer.getCode());
        assertEquals("GET", answer.getData().get("method"));
        assertEquals(map("q", "a b"), answer.getData().get("params"));
        assertEquals("t1", answer.getData().get("token"));
    }

    @Test
    public void eachFetchKeepsItsOwnAddress() throws Exception {
        Observable<ApiResponse<Map<String, Object>>> first = client.fetchByUrl(server.url("/first"), ENVELOPE, false);
        // Built but never subscribed; it changes the client's last address before the first stream
        // runs, and the first stream must still reach its own server.
        client.fetchByUrl(downUrl(), ENVELOPE, false);
        assertEquals(1, await(first).getCode());
    }

    @Test
    public void fetchOnMainDeliversOnTheMainThread() throws Exception {
        // Null headers are passed; the value must arrive on the main looper's thread, which await
        // recorded.
        ApiResponse<Map<String, Object>> answer = await(client.fetchOnMainByUrl(server.url("/main"), ENVELOPE, map("q", "1"), null));
        assertEquals(map("q", "1"), answer.getData().get("params"));
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }

    @Test
    public void postsHandBackTheBodyTextAndAnEmptyTextOnFailure() throws Exception {
        String text = await(client.postJsonByUrl(server.url("/post"), map("q", "1"), "{\"a\":1}"));
        JsonObject data = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
        assertEquals("POST", data.get("method").getAsString());
        assertEquals("1", data.getAsJsonObject("params").get("q").getAsString());
        assertEquals("{\"a\":1}", data.get("body").getAsString());
        // A post to an address with no listener yields the empty string rather than an error.
        assertEquals("", await(client.postTextByUrl(downUrl(), MediaType.parse("text/plain"), "x")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestParsesTheWholeBodyAndGivesNullOnFailure() throws Exception {
        Map<String, Object> body = await(client.requestByUrl(server.url("/request"), BODY, RequestData.POST, map("k", "v"), false));
        // Gson reads untyped JSON numbers into a Map<String, Object> as Double, hence 1.0 for code
        // 1.
        assertEquals(1.0, body.get("code"));
        Map<String, Object> data = (Map<String, Object>) body.get("data");
        assertEquals("POST", data.get("method"));
        assertEquals(map("k", "v"), data.get("params"));

        // A body that is not JSON makes requestByUrlWithHeaders emit null.
        server.body = "not json";
        assertNull(await(client.requestByUrlWithHeaders(server.url("/request"), BODY, RequestData.GET, null, null, false)));
    }

    @Test
    public void aNon200AnswerReportsTheReasonPhraseOrElseTheBody() throws Exception {
        server.status = 503;
        server.reason = "Busy";
        server.body = "down for maintenance";
        ApiResponse<Map<String, Object>> answer = fetch(server.url("/"));
        assertEquals(503, answer.getCode());
        // NanoHTTPD ends the status line with a space, which stays in the reason phrase
        assertEquals("网络请求失败，请稍后重试,错误码：503,错误信息：Busy ", answer.getMsg());

        // With no reason, TestServer's status line is just "503", and the expected message carries
        // the body text instead.
        server.reason = "";
        assertEquals("网络请求失败，请稍后重试,错误码：503,错误信息：down for maintenance", fetch(server.url("/")).getMsg());
    }

    @Test
    public void aBodyThatIsNotTheEnvelopeGivesTheFormatReceipt() throws Exception {
        // Not JSON of the envelope's shape, so the test expects code 0 with the format message.
        server.body = "<html>";
        ApiResponse<Map<String, Object>> answer = fetch(server.url("/"));
        assertEquals(0, answer.getCode());
        assertEquals("服务端返回数据格式不匹配,请重试", answer.getMsg());
    }

    @Test
    public void networkFailuresGetTheirCodeByKind() throws Exception {
        // Three failure kinds, each with its own code: a refused connection gives 308, a server
        // that waits 11 s before answering gives 508, and no active network gives 208.
        ApiResponse<Map<String, Object>> refused = fetch(downUrl());
        assertEquals(308, refused.getCode());
        assertEquals("请求连接失败，请检查网络设置，请稍后重试", refused.getMsg());

        server.delayMillis = 11000;
        ApiResponse<Map<String, Object>> slow = fetch(server.url("/slow"));
        assertEquals(508, slow.getCode());
        assertEquals("服务器响应超时，请稍后重试", slow.getMsg());

        Context context = RuntimeEnvironment.getApplication();
        // The shadow ConnectivityManager now reports no active network; getting 208 rather than
        // 308 at the same refused address shows connectivity is checked before connecting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApiResponse<Map<String, Object>> offline = fetch(downUrl());
        assertEquals(208, offline.getCode());
        assertEquals("网络未连接", offline.getMsg());
    }

    @Test
    public void escapeUrlEscapesBarePercentsAndPlusesOnly() {
        // A percent not followed by two hex digits becomes %25 and a plus becomes %2B, while the
        // valid escape %41 stays: "a%zz+b%41" turns into "a%25zz%2Bb%41".
        assertEquals("a%25zz%2Bb%41", client.escapeUrl("a%zz+b%41"));
        assertNull(client.escapeUrl(null));
    }
}
