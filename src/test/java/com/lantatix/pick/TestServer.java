package com.lantatix.pick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A short HTTP server for tests: answers with the status, reason phrase and body set on it, or with
 * {code 1, msg, data} echoing the request's method, params, "token" header and raw body.
 */
public class TestServer extends NanoHTTPD {
    public int status = 200;
    public String reason = "OK";
    public String body;
    public long delayMillis;

    public TestServer(int port) throws IOException {
        super("127.0.0.1", port);
        start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<String, String>();
        try {
            // parseBody must run before the echo is built: for a POST it puts the raw body under
            // the "postData" key, which becomes the echoed body.
            session.parseBody(files);
            Thread.sleep(delayMillis);
        } catch (Exception e) {
            // Checked failures from parsing or the delay are rethrown unchecked so serve can
            // propagate them.
            throw new IllegalStateException(e);
        }
        String text = body;
        if (text == null) {
            JsonObject data = new JsonObject();
            data.addProperty("method", session.getMethod().name());
            data.add("params", new Gson().toJsonTree(session.getParms()));
            data.addProperty("token", session.getHeaders().get("token"));
            data.addProperty("body", files.get("postData"));
            text = "{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}";
        }
        Response.IStatus answer = new Response.IStatus() {
            @Override
            public String getDescription() {
                // The description is what follows the code in the status line; an empty reason
                // leaves just the code, such as "503".
                return reason.isEmpty() ? String.valueOf(status) : status + " " + reason;
            }

            @Override
            public int getRequestStatus() {
                return status;
            }
        };
        Response response = newFixedLengthResponse(answer, "application/json", text);
        response.closeConnection(true);
        return response;
    }
}
