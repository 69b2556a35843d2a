/*
 * sendGetRequest puts each parameter into the query string and sendPostRequest into a form body.
 * Both put "serverUrl" in front of the path and pass the request to send. send queues it on one
 * shared OkHttpClient and passes its outcome to deliver, which picks the callback method by status
 * code.
 */
package com.cytenia.base.common.net;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests to the backend named by "serverUrl" in the app's settings; HTTP 200 reaches
 * onSuccess with the body, another status onFailure with it, and an I/O failure onFailure with
 * 10001. Callbacks run on the main thread.
 */
public class RequestProxy {

    private static final String TAG = "RequestProxy";
    /**
     * One client for all requests, so OkHttp can reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void sendGetRequest(String path, RequestParams params, RequestCallback callback) {
        // HttpUrl.get throws IllegalArgumentException on the caller's thread if serverUrl plus
        // path is not a valid http(s) URL, e.g. when serverUrl is empty; the callback is then not
        // called.
        HttpUrl.Builder url = HttpUrl.get(ZeusOSSDK.getInstance().getConfig("serverUrl") + path).newBuilder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            // Values are turned into strings with String.valueOf, so a null value is sent as
            // "null".
            url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(url.build()).build(), callback);
    }

    public static void sendPostRequest(String path, RequestParams params, RequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Request.Builder.url also throws on the caller's thread for an invalid URL.
        String url = ZeusOSSDK.getInstance().getConfig("serverUrl") + path;
        send(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    private static void send(Request request, final RequestCallback callback) {
        LogUtils.d(TAG, request.method() + " " + request.url());
        // enqueue runs the call on OkHttp's threads; this method returns at once.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, such as no connection or a timeout, is reported as code 10001
                // with the exception message.
                deliver(callback, 10001, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string, which also closes the response.
                String body = response.body().string();
                deliver(callback, response.code(), body);
            }
        });
    }

    private static void deliver(final RequestCallback callback, final int code, final String body) {
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only exactly 200 counts as success; e.g. 204 or 500 goes to onFailure with the
                // body.
                if (code == 200) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code, body);
                }
            }
        });
    }
}
