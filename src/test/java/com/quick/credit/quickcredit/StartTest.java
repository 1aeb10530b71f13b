/*
 * Checks the launcher screen's start. The application is MyApplication, and the splash shows at
 * first and is gone after three seconds of looper time. The web view then holds the site, with
 * JavaScript on and both interfaces registered, and one event has been logged under each analytics
 * tag. Opening the about screen then logs a page-view event with null params under both.
 */
package com.quick.credit.quickcredit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quick.credit.quickcredit.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherScreenLoadsTheSiteAfterTheSplashAndAboutOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        QuickCreditActivity main = Robolectric.buildActivity(QuickCreditActivity.class).setup().get();
        View splash = main.findViewById(R.id.splash_image);
        WebView web = main.findViewById(R.id.id_web);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // idleFor moves the looper's clock forward, running the delayed task that hides the splash
        // and loads the page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals("https://www.loanservice.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        assertNotNull(shadowOf(web).getJavascriptInterface("imei"));
        // Counts are read from log lines under each logger's tag; AppEventsLogger writes one line,
        // name plus params, per event.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About Us", ((TextView) about.findViewById(R.id.about_us_text)).getText().toString());
        assertEquals("event_pv_about null", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
        assertEquals("event_pv_about null", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
    }
}
