/*
 * Provides blocking HTTP GET and form POST helpers built on OkHttp, plus two wrappers that run a
 * GET on a new thread. thread_get sends the result to the script Base64-encoded, while JThread_get
 * builds a query string from a map and passes the result to a Java callback. get and post catch
 * every Exception and instead return a string starting with "ERROR Unexpected:", followed by the
 * params and the response or message, so callers can tell errors from bodies only by that prefix.
 */
package net;

import android.util.Base64;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.SDKWrapper;

public class N7Http {
    /**
     * get appends params after "?", so it must already be a query string.
     */
    public static void thread_get(final String url, final String params) {
        new Thread(new Runnable() {
            public void run() {
                String v = get(url, params);
                SDKWrapper.n7jlog("response:" + v);
                // NO_WRAP sends the whole response to the script as one line. Error strings are
                // encoded the same way.
                SDKWrapper.n7calltojs("N7HttpToJava.java_get_response", Base64.encodeToString(v.getBytes(), Base64.NO_WRAP));
            }
        }).start();
    }

    public interface GetCallBack {
        void callback(String result);
    }

    public static void JThread_get(final String url, Map<String, String> params,
                                   final GetCallBack cb) {
        String str = "";
        // Keys and values are joined as given, without URL encoding, in the map's iteration order;
        // {a=1, b=2} builds "a=1&b=2&", and the trailing "&" is removed below.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            str = str + entry.getKey() + "=" + entry.getValue() + "&";
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        } else {
            // An empty map gives null, so get adds no "?".
            str = null;
        }
        final String ps = str;
        new Thread(new Runnable() {
            public void run() {
                String v = N7Http.get(url, ps);
                if (cb != null) {
                    // The callback runs on the worker thread, not on the caller's thread.
                    cb.callback(v);
                }
            }
        }).start();
    }

    public static String get(String url, String params) {
        // Each call builds its own client.
        OkHttpClient client = new OkHttpClient();
        if (params != null && params.length() > 0) {
            url += "?" + params;
        }
        SDKWrapper.n7jlog("n7http:url:" + url);
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            // Only a 2xx response returns the body; any other status falls through to the error
            // string.
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
            // The error string carries the params and OkHttp's one-line summary of the response.
            return "ERROR Unexpected:" + params + "|" + response.toString();
        } catch (Exception e) {
            return "ERROR Unexpected:" + params + "|" + e.getMessage();
        }
    }

    public static String post(String url, String params) {
        OkHttpClient client = new OkHttpClient();
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Each pair must contain "=", and its value may be empty. A pair without one throws and
            // is returned as an error string. A value that itself contains "=" is cut at the first one.
            String[] arr = params.split("&");
            for (int i = 0; i < arr.length; i++) {
                String[] kv = arr[i].split("=", -1);
                formBuilder.add(kv[0], kv[1]);
            }
            FormBody formBody = formBuilder.build();
            Request request = new Request.Builder().post(formBody).url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
            return "ERROR Unexpected:" + params + "|" + response.toString();
        } catch (Exception e) {
            return "ERROR Unexpected:" + params + "|" + e.getMessage();
        }
    }
}
