package com.android.mvp.library.http;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @name:HttpUtils
 * 目的:form POST requests through one shared client
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * posts params as a form to url; the view tags the request
     */
    public static void post(Object view, String url, Map<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).tag(view).post(form.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
