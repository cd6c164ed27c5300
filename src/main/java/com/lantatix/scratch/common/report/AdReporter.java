/*
 * Fires one GET per event at the address held in the app's string resources, with the app id and
 * the caller's four values as query parameters. The call runs asynchronously on a single shared
 * OkHttp client, so report returns at once and callers never learn the outcome; failures are only
 * logged.
 */
package com.lantatix.scratch.common.report;

import com.lantatix.scratch.R;
import com.lantatix.scratch.ScratchSDK;
import com.lantatix.scratch.utils.AdLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends ad events (action "1" = shown) to the report server in the background.
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();
    private final OkHttpClient client = new OkHttpClient();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void report(String action, String adType, String codeId, String position) {
        // HttpUrl.get throws IllegalArgumentException when the resource is not an http or https
        // address; the builder percent-encodes each added value.
        HttpUrl url = HttpUrl.get(ScratchSDK.getInstance().getApplication().getString(R.string.report_url)).newBuilder()
                .addQueryParameter("app_id", ScratchSDK.getInstance().getAppId())
                .addQueryParameter("action", action)
                .addQueryParameter("ad_type", adType)
                .addQueryParameter("code_id", codeId)
                .addQueryParameter("position", position)
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLog.e(TAG, "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the unread response frees its connection for reuse by the client.
                response.close();
            }
        });
    }
}
