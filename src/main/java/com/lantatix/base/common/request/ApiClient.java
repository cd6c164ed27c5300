package com.lantatix.base.common.request;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;

import rx.e;

import com.base.http.model.ApiResponse;
import com.base.http.net.model.RequestData;

/**
 * Uses a per-call address instead of a fixed one. Each method stores the address in url before
 * delegating, because the base class reads it through getUrl().
 */
public class ApiClient<T> extends BaseHttpEngine<T> {

    private String url;

    public static ApiClient create() {
        return new ApiClient();
    }

    public e<ApiResponse<T>> fetchByUrl(String url, Type type, boolean cacheEnabled) {

        return fetchByUrlWithHeaders(url, type, null, null);
    }

    public e<ApiResponse<T>> fetchByUrlWithParams(String url, Type type, Map<String, String> params) {

        return fetchByUrlWithHeaders(url, type, params, null);
    }

    public e<ApiResponse<T>> fetchByUrlWithHeaders(String url, Type type, Map<String, String> params, Map<String, String> headers) {
        // This must come before the super call. getUrl() returns whatever address was stored last
        // when the request actually runs.
        this.url = url;
        return super.fetchAsync(type, params, headers);
    }

    public e<ApiResponse<T>> fetchOnMainByUrl(String url, Type type, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        return super.fetchOnMainThread(type, params, headers);
    }


    public e<String> postByUrl(String url, final Map<String, String> params, final MediaType mediaType, final String body) {
        this.url = url;
        return super.postText(params, mediaType, body);
    }

    public e<String> postTextByUrl(String url, final MediaType mediaType, final String body) {

        return postByUrl(url, null, mediaType, body);
    }

    public e<String> postJsonByUrl(String url, final Map<String, String> params, final String body) {

        return postByUrl(url, params, MediaType.parse("application/json; charset=utf-8"), body);
    }

    public e<String> postJsonBodyByUrl(String url, final String body) {

        return postByUrl(url, null, MediaType.parse("application/json; charset=utf-8"), body);
    }

    public e<T> requestByUrl(String url, Type type, RequestData method, Map<String, String> params, boolean cacheEnabled) {
        return requestByUrlWithHeaders(url, type, method, params, null, cacheEnabled);
    }

    public e<T> requestByUrlWithHeaders(String url, Type type, RequestData method, Map<String, String> params, Map<String, String> headers, boolean cacheEnabled) {
        this.url = url;
        return super.requestAsyncOnMain(type, method, params, headers, cacheEnabled);
    }

    /**
     * Returns null until one of the address-taking methods has been called.
     */
    @Override
    public String getUrl() {

        return url;
    }
}
