/*
 * Sends HTTP requests through the HttpManager singleton to the address a subclass supplies through
 * getUrl(), which is read only when the request actually runs. executeRequest and
 * executePlainRequest wrap the status, message and raw response into an ApiResponse, parsing the
 * body with Gson on status 200. postText returns the raw body string, and requestSync parses the
 * body straight into T. The Observable methods start the work with Observable.just("").map on the
 * io scheduler, some move delivery to the Android main thread, and every one of them turns a
 * stream error into a single null item.
 */
package com.lantatix.base.common.request;

import android.text.TextUtils;

import com.base.http.model.ApiResponse;
import com.base.http.net.model.HttpResult;
import com.base.http.net.model.RequestData;
import com.base.http.net.client.HttpManager;
import com.lantatix.base.utils.AppLog;
import com.lantatix.base.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.apache.http.conn.ConnectTimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply only getUrl(); nothing else here holds per-request state.
 */
public abstract class BaseHttpEngine<T> {

    /**
     * Blocking: gives a parsed ApiResponse on 200, otherwise a receipt with the status and a
     * failure message. An IOException becomes a coded receipt through buildErrorResponse, while
     * other exceptions leave this method uncaught.
     */
    private ApiResponse<T> executeRequest(Type type, Map<String, String> params, Map<String, String> header, boolean cacheEnabled) {
        String url = getUrl();

        try {

            HttpResult httpResult = HttpManager.getInstance().execute(url, params, header, cacheEnabled);

            int code = httpResult.code;
            String content = httpResult.body;
            String reasonPhrase = httpResult.response.message();
            ApiResponse<T> receipt;
            // Only exactly 200 counts as success, so a 201 or 204 goes to the error branch even if
            // its body is valid.
            if (200 == code) {

                // Parse failures don't throw from here; parseResponse returns a receipt carrying
                // only a message.
                receipt = parseResponse(content, type, url);
            } else {
                // A non-empty reason phrase wins over the body as error text, e.g. a 404 reports
                // "Not Found" rather than its HTML body.
                String errorInfo = content;
                if (!TextUtils.isEmpty(reasonPhrase)) {
                    errorInfo = reasonPhrase;
                }
                receipt = new ApiResponse<T>();
                receipt.setCode(code);
                // The text embeds the status and the chosen error text, e.g. a 503 with reason
                // "Service Unavailable" shows both in one message.
                receipt.setMessage("网络请求失败，请稍后重试,错误码：" + httpResult.code + ",错误信息：" + errorInfo);
            }

            // The raw response object is attached to success and error receipts alike.
            if (httpResult.response != null) {

                receipt.setResponse(httpResult.response);
            }

            return receipt;

        } catch (IOException ex) {
            AppLog.w("BaseEngin", "异常->" + ex);
            return buildErrorResponse(new ApiResponse<T>(), ex, url);
        }
    }

    /**
     * Nothing is sent until subscription; the request then runs on an io thread with caching off,
     * and results arrive on that same thread because there is no observeOn.
     */
    public Observable<ApiResponse<T>> fetchAsync(final Type type, final Map<String, String> params, final Map<String, String> header) {

        // The seed value only triggers the map once; it is never read.
        return Observable.just("")
                .map(new Func1<Object, ApiResponse<T>>() {
                    @Override
                    public ApiResponse<T> call(Object data) {
                        return executeRequest(type, params, header, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, ApiResponse<T>>() {
                    @Override
                    public ApiResponse<T> call(Throwable error) {
                        AppLog.i("BaseEngin", error.getMessage());
                        // onErrorReturn emits null and then completes, so subscribers must
                        // null-check the item.
                        return null;
                    }
                });
    }


    /**
     * This and fetch below both end in fetchAsync with null headers, so they share its threading
     * and null-on-error behaviour.
     */
    public Observable<ApiResponse<T>> fetchWithParams(Type type, Map<String, String> params, boolean cacheEnable) {

        return fetchAsync(type, params, null);
    }

    public Observable<ApiResponse<T>> fetch(Type type, boolean cacheEnable) {

        return fetchWithParams(type, null, cacheEnable);
    }

    /**
     * Same status handling as executeRequest, but it calls HttpManager.executePlain with no cache
     * flag and never passes null params.
     */
    private ApiResponse<T> executePlainRequest(Type type, Map<String, String> params, Map<String, String> header) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        String url = getUrl();

        try {

            HttpResult httpResult = HttpManager.getInstance().executePlain(url, params, header);
            int code = httpResult.code;
            String content = httpResult.body;
            String reasonPhrase = httpResult.response.message();
            ApiResponse<T> receipt;
            if (200 == code) {
                receipt = parseResponse(content, type, url);
            } else {
                String errorInfo = content;
                if (!TextUtils.isEmpty(reasonPhrase)) {
                    errorInfo = reasonPhrase;
                }

                receipt = new ApiResponse<T>();
                receipt.setCode(code);
                receipt.setMessage("网络请求失败，请稍后重试,错误码：" + httpResult.code + ",错误信息：" + errorInfo);
            }

            if (httpResult.response != null) {

                receipt.setResponse(httpResult.response);
            }
            return receipt;

        } catch (IOException ex) {
            // Unlike executeRequest, the log line here includes the URL.
            AppLog.w("BaseEngin", url + " 异常->" + ex);
            return buildErrorResponse(new ApiResponse<T>(), ex, url);
        }
    }

    /**
     * Like fetchAsync, but it uses executePlainRequest and delivers on the Android main thread, so
     * subscribers may update views directly.
     */
    public Observable<ApiResponse<T>> fetchOnMainThread(final Type type, final Map<String, String> params, final Map<String, String> header) {

        return Observable.just("")
                .map(new Func1<Object, ApiResponse<T>>() {
                    @Override
                    public ApiResponse<T> call(Object data) {
                        return executePlainRequest(type, params, header);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, ApiResponse<T>>() {
                    @Override
                    public ApiResponse<T> call(Throwable error) {
                        AppLog.i("BaseEngin", error.getMessage());
                        return null;
                    }
                });
    }

    /**
     * Emits the raw body string whatever the status code. A caught exception or a null HttpResult
     * yields an empty string, and a null body is emitted as null.
     */
    public Observable<String> postText(final Map<String, String> params, final MediaType mediaType, final String body) {

        return Observable.just("")
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object data) {
                        // An empty string is what subscribers get when post throws or returns
                        // nothing.
                        String result = "";
                        try {

                            HttpResult httpResult = HttpManager.getInstance().post(getUrl(), params, mediaType, body);

                            if (httpResult != null) {
                                result = httpResult.body;
                            }
                        } catch (Exception ex) {
                            AppLog.w("BaseEngin", "异常->" + ex);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable error) {
                        AppLog.i("BaseEngin", error.getMessage());
                        return null;
                    }
                });
    }

    public Observable<String> postBody(final MediaType mediaType, final String body) {

        return postText(null, mediaType, body);
    }

    /**
     * postJson and postJsonBody fix the media type to JSON with UTF-8, while postBody and
     * postJsonBody send null params.
     */
    public Observable<String> postJson(final Map<String, String> params, final String body) {

        return postText(params, MediaType.parse("application/json; charset=utf-8"), body);
    }

    public Observable<String> postJsonBody(final String body) {

        return postText(null, MediaType.parse("application/json; charset=utf-8"), body);
    }

    /**
     * Blocking call. It returns null on a status other than 200 and on any exception, whether
     * network or Gson, and never throws. Null params become an empty map before sending.
     */
    public T requestSync(Type type, RequestData method, Map<String, String> params, Map<String, String> header, boolean cacheEnable) {
        T result = null;

        if (params == null) {
            params = new HashMap<String, String>();
        }

        try {

            // Unlike the fetch paths, this uses executeWithData and passes both the RequestData
            // method and the cache flag.
            HttpResult httpResult = HttpManager.getInstance().executeWithData(getUrl(), method, params, header, cacheEnable);
            if (200 == httpResult.code) {
                // The body is parsed directly into the caller's Type with no ApiResponse wrapper,
                // e.g. {"id":1} with a type for a class holding an id field yields that object.
                result = new Gson().fromJson(httpResult.body, type);
            }

        } catch (Exception ex) {
            AppLog.w("BaseEngin", "异常->" + ex);
        }

        return result;
    }

    /**
     * Same as requestAsyncOnMain with null headers.
     */
    public Observable<T> requestAsync(final Type type, final RequestData method, final Map<String, String> params, final boolean cacheEnable) {
        return requestAsyncOnMain(type, method, params, null, cacheEnable);
    }

    /**
     * Runs requestSync on an io thread and delivers on the main thread. Because requestSync
     * catches its own exceptions, a null item covers non-200 status, parse failure and network
     * errors alike.
     */
    public Observable<T> requestAsyncOnMain(final Type type, final RequestData method, final Map<String, String> params,
                                   final Map<String, String> header, final boolean cacheEnable) {

        return Observable.just("")
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String t) {
                        return requestSync(type, method, params, header, cacheEnable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, T>() {
                    @Override
                    public T call(Throwable error) {
                        AppLog.i("BaseEngin", error.getMessage());
                        return null;
                    }
                });
    }

    /**
     * With a caller Type, Gson maps the body to it and the result is returned as ApiResponse<T>.
     * Any exception, not only a parse error, yields a receipt with only the message set.
     */
    private ApiResponse<T> parseResponse(String content, Type type, String url) {


        try {
            if (type != null) {
                return new Gson().fromJson(content, type);
            } else {
                // T is a type variable that Gson cannot resolve here, so generic data fields are
                // read as Gson's default maps and lists rather than instances of T.
                return new Gson().fromJson(content, new TypeToken<ApiResponse<T>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("BaseEngin", "JSON解析失败：URL:" + url + "\nCONTENT:" + content);
            ApiResponse<T> receipt = new ApiResponse<T>();
            receipt.setMessage("服务端返回数据格式不匹配,请重试");
            return receipt;
        }

    }


    /**
     * Called once per request, at the moment the HttpManager call is made.
     */
    public abstract String getUrl();

    /**
     * Escapes only stray percent signs and every plus sign, leaving valid escapes intact:
     * "a%2Fb%zz+c" becomes "a%2Fb%25zz%2Bc". A null param causes a caught NullPointerException and
     * is returned as null.
     */
    public String escapeUrl(String param) {

        try {
            param = param.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            param = param.replaceAll("\\+", "%2B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Checks connectivity first, so with no network every exception maps to 208 and the bare
     * message without the retry suffix. Otherwise the exception type picks the code, and the
     * message gets a retry-later suffix.
     */
    private ApiResponse<T> buildErrorResponse(ApiResponse<T> receipt, Exception e, String url) {
        boolean isConnected = AppUtils.isNetworkConnected();
        String errorInfo;
        int errorCode;
        if (!isConnected) {
            errorInfo = "网络未连接";
            errorCode = 208;
            receipt.setMessage(errorInfo);
            receipt.setCode(errorCode);
        } else {
            // A read timeout while online yields 508; the checks run in order and the first
            // matching type wins.
            if (e instanceof SocketTimeoutException) {
                errorInfo = "服务器响应超时";
                errorCode = 508;
            } else if (e instanceof ConnectTimeoutException) {
                errorInfo = "服务器请求超时";
                errorCode = 408;
            } else if (e instanceof JsonParseException) {
                errorInfo = "json解析失败";
                errorCode = 608;
            } else if (e instanceof SocketException) {
                errorInfo = "请求连接失败，请检查网络设置";
                errorCode = 308;
            } else if (e instanceof NullPointerException){
                errorInfo = "无效的请求响应体,"+ e.getMessage();
                errorCode = 708;
            } else {
                // 208 serves both the offline case and any exception not listed above, so the code
                // alone doesn't tell them apart.
                errorInfo = "网络请求失败";
                errorCode = 208;
            }

            receipt.setMessage(errorInfo + "，请稍后重试");
            receipt.setCode(errorCode);
        }

        return receipt;

    }
}
