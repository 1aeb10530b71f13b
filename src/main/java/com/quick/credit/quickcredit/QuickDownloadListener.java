/*
 * Hands each download the web view starts to whatever app handles viewing its URL; the user agent,
 * disposition, MIME type and length are not used.
 */
package com.quick.credit.quickcredit;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * @name:QuickDownloadListener
 * 目的:下载交给浏览器
 */
public class QuickDownloadListener implements DownloadListener {

    public QuickCreditActivity activity;

    public QuickDownloadListener(QuickCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
