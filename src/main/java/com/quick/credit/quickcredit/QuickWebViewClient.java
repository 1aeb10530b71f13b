package com.quick.credit.quickcredit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @name:QuickWebViewClient
 * 目的:the first page that finishes loading is where the back key stops going back
 */
public class QuickWebViewClient extends WebViewClient {

    public QuickCreditActivity activity;

    public QuickWebViewClient(QuickCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if ("".equals(activity.currentUrl)) {
            activity.currentUrl = url;
        }
        super.onPageFinished(view, url);
    }
}
