/*
 * Posts an empty form to the about endpoint through HttpUtils, tagging the request with the
 * attached view. Every outcome becomes one call on the view: a parsed AboutBean on success, or an
 * exception for a network failure, a non-2xx status or a parse error. Callbacks arrive on an
 * OkHttp worker thread and are re-posted to the main looper, where a view detached meanwhile is
 * skipped.
 */
package com.quick.credit.quickcredit.presenter;

import android.os.Handler;
import android.os.Looper;

import com.android.mvp.library.base.BasePresenter;
import com.android.mvp.library.http.HttpUtils;
import com.google.gson.Gson;
import com.quick.credit.quickcredit.bean.AboutBean;
import com.quick.credit.quickcredit.view.AboutView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @name:AboutPresenter
 * 目的:关于界面的presenter, fetches the about info from the site's server
 */
public class AboutPresenter extends BasePresenter<AboutView> {

    public void loadData() {
        HttpUtils.post(view, "https://www.loanservice.example/api/market/about", new HashMap<String, String>(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on every path, including the thrown
                // status error.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        // A 404, for example, reaches onError as an IOException with the message
                        // HTTP 404.
                        throw new IOException("HTTP " + answer.code());
                    }
                    deliver(new Gson().fromJson(answer.body().string(), AboutBean.class), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }
        });
    }

    /**
     * hands the result to the view on the main thread, while one is attached
     */
    private void deliver(final AboutBean aboutBean, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (error != null) {
                    ((AboutView) view).onError(error);
                } else {
                    ((AboutView) view).showAboutInfo(aboutBean);
                }
            }
        });
    }
}
