/*
 * Replacement for the outside HTTP library's HttpManager (com.base.http), written on OkHttp 3.
 * GET sends the params as the query; POST sends them as a form, or as the query beside a given body.
 * Network failures throw IOException.
 */
package com.base.http.net.client;

import com.base.http.net.model.HttpResult;
import com.base.http.net.model.RequestData;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpResult execute(String url, Map<String, String> params, Map<String, String> headers, boolean cacheEnabled) throws IOException {
        return executeWithData(url, RequestData.GET, params, headers, cacheEnabled);
    }

    public HttpResult executePlain(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return executeWithData(url, RequestData.GET, params, headers, false);
    }

    public HttpResult post(String url, Map<String, String> params, MediaType mediaType, String body) throws IOException {
        Request.Builder builder = new Request.Builder().url(withQuery(url, params))
                .post(RequestBody.create(mediaType, body == null ? "" : body));
        return call(builder, null);
    }

    public HttpResult executeWithData(String url, RequestData method, Map<String, String> params,
                                      Map<String, String> headers, boolean cacheEnabled) throws IOException {
        Request.Builder builder = new Request.Builder();
        if (method == RequestData.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.url(withQuery(url, null)).post(form.build());
        } else {
            builder.url(withQuery(url, params));
        }
        if (!cacheEnabled) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return call(builder, headers);
    }

    private HttpUrl withQuery(String url, Map<String, String> params) throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("invalid url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private HttpResult call(Request.Builder builder, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            HttpResult result = new HttpResult();
            result.code = response.code();
            result.body = response.body() == null ? null : response.body().string();
            result.response = response;
            return result;
        }
    }
}
