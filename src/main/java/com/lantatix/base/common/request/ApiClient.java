/*
 * Offers versions of the engine's fetch, post and typed-request calls that take the address as an
 * argument. The four core methods, fetchByUrlWithHeaders, fetchOnMainByUrl, postByUrl and
 * requestByUrlWithHeaders, each build a fresh client through at(url) and call the matching
 * inherited method on it. The other overloads only fill in null params, null headers or a JSON
 * media type before reaching one of those four.
 */
package com.lantatix.base.common.request;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;

import rx.Observable;

import com.base.http.model.ApiResponse;
import com.base.http.net.model.RequestData;

/**
 * Uses a per-call address instead of a fixed one. Each method stores the address in url and
 * delegates to a client of its own for that address, because the base class reads it through
 * getUrl() only when the request runs.
 */
public class ApiClient<T> extends BaseHttpEngine<T> {

    /**
     * Value returned by getUrl(); fixed when at() creates a client, and overwritten on the calling
     * instance by each core by-URL method.
     */
    private String url;

    /**
     * Returns a raw-typed instance; the parsed result's shape comes from the Type passed to each
     * call.
     */
    public static ApiClient create() {
        return new ApiClient();
    }

    public Observable<ApiResponse<T>> fetchByUrl(String url, Type type, boolean cacheEnabled) {

        // Sends null params and headers, and the request runs through fetchAsync with caching off
        // and delivery on the io thread.
        return fetchByUrlWithHeaders(url, type, null, null);
    }

    public Observable<ApiResponse<T>> fetchByUrlWithParams(String url, Type type, Map<String, String> params) {

        return fetchByUrlWithHeaders(url, type, params, null);
    }

    public Observable<ApiResponse<T>> fetchByUrlWithHeaders(String url, Type type, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        // Two calls on one ApiClient made before either is subscribed still keep separate
        // addresses, since each Observable belongs to its own client.
        return at(url).fetchAsync(type, params, headers);
    }

    public Observable<ApiResponse<T>> fetchOnMainByUrl(String url, Type type, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        return at(url).fetchOnMainThread(type, params, headers);
    }


    public Observable<String> postByUrl(String url, final Map<String, String> params, final MediaType mediaType, final String body) {
        this.url = url;
        return at(url).postText(params, mediaType, body);
    }

    public Observable<String> postTextByUrl(String url, final MediaType mediaType, final String body) {

        return postByUrl(url, null, mediaType, body);
    }

    public Observable<String> postJsonByUrl(String url, final Map<String, String> params, final String body) {

        // Sends the body with the JSON media type and UTF-8 charset.
        return postByUrl(url, params, MediaType.parse("application/json; charset=utf-8"), body);
    }

    public Observable<String> postJsonBodyByUrl(String url, final String body) {

        return postByUrl(url, null, MediaType.parse("application/json; charset=utf-8"), body);
    }

    public Observable<T> requestByUrl(String url, Type type, RequestData method, Map<String, String> params, boolean cacheEnabled) {
        return requestByUrlWithHeaders(url, type, method, params, null, cacheEnabled);
    }

    public Observable<T> requestByUrlWithHeaders(String url, Type type, RequestData method, Map<String, String> params, Map<String, String> headers, boolean cacheEnabled) {
        this.url = url;
        // Emits the parsed T on the main thread, or null on any failure.
        return at(url).requestAsyncOnMain(type, method, params, headers, cacheEnabled);
    }

    /**
     * The new client has no shared state with this one except the address copied into it.
     */
    private ApiClient<T> at(String url) {
        ApiClient<T> client = new ApiClient<T>();
        client.url = url;
        return client;
    }

    @Override
    public String getUrl() {

        return url;
    }
}
