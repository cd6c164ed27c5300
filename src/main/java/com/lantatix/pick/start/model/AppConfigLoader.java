/*
 * Fetches the remote app configuration for this package and reports the result to a LoadCallback
 * on the Android main thread. The request sends a single package_name parameter to the configured
 * URL and parses the reply as ApiResponse<AppConfigBean>. Each emitted value goes through
 * handleResult: code 1 with data calls onSuccess, code 1010 ends the process, and every other
 * outcome calls onFailed.
 */
package com.lantatix.pick.start.model;

import com.base.http.model.ApiResponse;
import com.lantatix.base.common.request.ApiClient;
import com.lantatix.base.config.AppSettings;
import com.lantatix.base.utils.AppUtils;
import com.lantatix.pick.start.bean.AppConfigBean;
import com.lantatix.scratch.common.callback.LoadCallback;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class AppConfigLoader {

    /**
     * The callback may be null; each branch below checks it before use.
     */
    public static void loadAppConfig(final LoadCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("package_name", AppUtils.getPackageName());
        ApiClient.create()
                .fetchByUrlWithParams(AppSettings.getInstance().getConfigUrl(),
                        new TypeToken<ApiResponse<AppConfigBean>>() {
                        }.getType(), map).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Subscriber is raw, so the value arrives as Object and is cast to the
                        // type given to the TypeToken above.
                        handleResult((ApiResponse<AppConfigBean>) o);
                    }

                    public void handleResult(ApiResponse<AppConfigBean> data) {
                        if (null != data) {
                            // Code 1 alone does not mean success: if data is missing, onFailed
                            // still receives code 1 and the server's message.
                            if (1 == data.getCode()) {
                                if (null != data.getData()) {
                                    if (null != callback) {
                                        callback.onSuccess(data.getData());
                                    }
                                } else {
                                    if (null != callback) {
                                        callback.onFailed(data.getCode(), data.getMsg());
                                    }
                                }
                            } else {
                                // code 1010 makes the app quit
                                if (1010 == data.getCode()) {
                                    // Exits before any callback, so the caller is never notified
                                    // on this path.
                                    System.exit(0);
                                } else {
                                    if (null != callback) {
                                        callback.onFailed(data.getCode(), data.getMsg());
                                    }
                                }
                            }
                        } else {
                            if (null != callback) {
                                // -1 marks a response that was null, as opposed to a code the
                                // server returned.
                                callback.onFailed(-1, "网络请求失败");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
