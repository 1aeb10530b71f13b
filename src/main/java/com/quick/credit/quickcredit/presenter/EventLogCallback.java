/*
 * OkHttp callback for event log uploads: a failed call only prints its stack trace, and a response
 * body is read to the end and its text dropped, so nothing reaches a view.
 */
package com.quick.credit.quickcredit.presenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @name:EventLogCallback
 * 目的:answer of an event log upload: consumed and closed
 */
public class EventLogCallback implements Callback {

    public final QuickCreditPresenter presenter;

    public EventLogCallback(QuickCreditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        response.body().string();
    }
}
