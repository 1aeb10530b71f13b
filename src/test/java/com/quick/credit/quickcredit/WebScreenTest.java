/*
 * Tests the launcher screen's web view parts one at a time: the page's imei and android JavaScript
 * interfaces, the back-key limit set by the web view client, the chrome client's progress display
 * and the download listener. It also checks the base screen's font scale, keyboard hiding and
 * presenter detach. Each test starts from a freshly set-up activity.
 */
package com.quick.credit.quickcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.quick.credit.quickcredit.presenter.QuickCreditPresenter;
import com.quick.credit.quickcredit.util.DeviceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private static final String SITE = "https://www.loanservice.example";

    private ActivityController<QuickCreditActivity> controller;
    private QuickCreditActivity activity;
    private WebView web;
    private QuickCreditActivity.ImeiJsInterface imei;
    private QuickCreditActivity.ChannelJsInterface android;

    @Before
    public void start() {
        // Cleared before setup so any cached advertising id is dropped and getGaid falls back to
        // the preferences.
        DeviceIds.advertisingId = null;
        controller = Robolectric.buildActivity(QuickCreditActivity.class).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.id_web);
        // The activity registers its interfaces under these names; the casts fail if another type
        // is registered.
        imei = (QuickCreditActivity.ImeiJsInterface) shadowOf(web).getJavascriptInterface("imei");
        android = (QuickCreditActivity.ChannelJsInterface) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void imeiJoinsTheIdsWithTheFetchedAdvertisingIdAndNullForAnEmptyOne() throws Exception {
        // Waits until an advertising id has been saved under ADVERTISING_ID, which happens after
        // setup returns.
        Looping.until(() -> DeviceIds.preferences.contains("ADVERTISING_ID"));
        // A limit of -1 keeps trailing empty fields, so all five fields are counted even when the
        // last one is empty.
        String[] ids = imei.getMyImei().split("###", -1);
        assertEquals(5, ids.length);
        // 36 characters is the length of a UUID's text form, which the install id has.
        assertEquals(36, ids[0].length());
        // The second id is empty here and comes back as the text null.
        assertEquals("null", ids[1]);
        assertEquals(DeviceIds.preferences.getString("ADVERTISING_ID", ""), ids[2]);
        // It reads new because this run made the install id.
        assertEquals("new", ids[3]);
    }

    @Test
    public void namedEventReachesAnalyticsWithItsParamsAnEmptyNameLogsNothing() {
        // An empty name still answers success but logs nothing.
        assertEquals("success", imei.getMyEvent("", "{\"amount\":\"5000\"}"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        assertEquals("success", imei.getMyEvent("event_click_apply", "{\"amount\":\"5000\"}"));
        // The JSON params reach analytics as a Bundle with the same key and string value.
        assertEquals("event_click_apply Bundle[{amount=5000}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void channelIsTheManifestsAndOpentAboutStartsAbout() {
        assertEquals("google_play", android.getChannel());
        android.opentAbout();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchBrowserSendsPlayLinksToTheStoreAppWhenThereIsOneOtherLinksToTheBrowserAndIgnoresTheRest() {
        String play = "https://play.google.com/store/apps/details?id=com.quick.credit.quickcredit";
        // A javascript: URL starts nothing, and a plain site link opens as a view intent on the
        // same URL.
        android.launchBrowser("javascript:alert(1)");
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.launchBrowser(SITE + "/terms");
        assertEquals(SITE + "/terms", shadowOf(activity).getNextStartedActivity().getDataString());

        // With only an https handler installed, a store link still opens as the same https URL.
        install("com.android.browser", "https");
        android.launchBrowser(play);
        assertEquals(play, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once a market-scheme handler exists, the store link's details query moves to a market
        // URL and the intent is pinned to that package.
        install("com.android.vending", "market");
        android.launchBrowser(play);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.quick.credit.quickcredit", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /**
     * Registers a fake activity that accepts VIEW intents of the given scheme, so the package
     * manager resolves such links to it.
     */
    private void install(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void backGoesBackInTheWebHistoryButNotPastTheFirstPageLoaded() {
        ShadowWebView history = shadowOf(web);
        // The history is a welcome page, then the site, then a loan page; the first onPageFinished
        // makes the site the stop point, and the second leaves it unchanged.
        history.pushEntryToHistory(SITE + "/welcome");
        history.pushEntryToHistory(SITE);
        history.getWebViewClient().onPageFinished(web, SITE);
        history.pushEntryToHistory(SITE + "/loan");
        history.getWebViewClient().onPageFinished(web, SITE + "/loan");

        // From the loan page, back returns to the site and keeps the screen open.
        pressBack();
        assertEquals(SITE, web.getOriginalUrl());
        assertFalse(activity.isFinishing());
        // At the site, the recorded first page, back finishes the screen instead of going on to
        // the welcome page.
        pressBack();
        assertEquals(SITE, web.getOriginalUrl());
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void progressAndLoadingTextShowWhileThePageLoads() {
        // This only passes if the activity's loadingEnabled is set after setup.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_text).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_text).getVisibility());
    }

    @Test
    public void downloadsAreHandedToTheBrowser() {
        // An APK download becomes an ACTION_VIEW intent on the same URL; the other arguments do
        // not matter.
        shadowOf(web).getDownloadListener().onDownloadStart(SITE + "/app.apk", "", "", "application/vnd.android.package-archive", 1024);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SITE + "/app.apk", browser.getDataString());
    }

    @Test
    public void baseScreenKeepsFontScaleOneHidesTheKeyboardOnATouchOutsideAFieldAndDetachesThePresenter() {
        // The system font scale is raised to 1.5, yet the screen's resources must still report 1.
        RuntimeEnvironment.setFontScale(1.5f);
        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        EditText field = new EditText(activity); // stands for the page's field: Robolectric's WebView takes no focus
        shadowOf(activity).setCurrentFocus(field);
        keyboard.showSoftInput(field, 0);
        // A touch outside any field, at 10,10, must hide the keyboard that was shown.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        QuickCreditPresenter presenter = activity.getPresenter();
        assertSame(activity, presenter.view);
        // Destroying the screen must clear the presenter's view and drop the activity's own
        // reference to the presenter.
        controller.destroy();
        assertNull(presenter.view);
        assertNull(activity.getPresenter());
    }
}
