/*
 * Shows the activity's progress bar and loading text while the web view's page loads and hides
 * both once progress reaches 100, but only while the activity's loadingEnabled flag is set.
 */
package com.quick.credit.quickcredit;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @name:QuickChromeClient
 * 目的:页面加载进度, progress bar and loading text while the page loads
 */
public class QuickChromeClient extends WebChromeClient {

    public QuickCreditActivity activity;

    public QuickChromeClient(QuickCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.loadingEnabled) {
            // For example, at 40 both stay visible and the bar reads 40; at 100 both are set to
            // GONE.
            int visibility = newProgress == 100 ? View.GONE : View.VISIBLE;
            activity.progressBar.setVisibility(visibility);
            activity.loadingText.setVisibility(visibility);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
