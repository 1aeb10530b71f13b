/*
 * Runs the app against a local HTTPS server from LoanSiteServer and checks what it receives: event
 * uploads with their full field set, an event raised through the page's imei interface, a single
 * install-referrer report across two broadcasts, and the mailbox the about screen shows. The
 * server keeps one text record per request: the path, a space and the JSON body. The received
 * method splits and parses these records. Records are cleared before each test; the server is made
 * once and stopped after the class.
 */
package com.quick.credit.quickcredit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import loansite.LoanSiteServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The app against stubs/'s server replacement, which the tests start here on the address the build's hosts file gives.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Made during the first test's setup and shared by every later test in the class.
     */
    private static HttpsServer server;

    /**
     * Started from a test, not @BeforeClass: only then is Robolectric's TLS provider there, which the server's TLS needs
     */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Trust store path and password come from the JVM's system properties; the last
            // argument is the mailbox the about endpoint returns, checked by the last test.
            server = LoanSiteServer.start(System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword"), "help@loanservice.example");
        }
        // Clearing here limits each test's assertions to the requests it made itself.
        LoanSiteServer.records.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static List<JSONObject> received(String path) {
        List<JSONObject> found = new ArrayList<>();
        // Loops over a copy taken by toArray; records added meanwhile are seen by the next call.
        for (String record : LoanSiteServer.records.toArray(new String[0])) {
            // The space after the path stops a longer path with the same start from matching; what
            // follows it is the JSON body.
            if (record.startsWith(path + " ")) {
                try {
                    found.add(new JSONObject(record.substring(path.length() + 1)));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }

    private static Map<String, JSONObject> events() {
        Map<String, JSONObject> byName = new HashMap<>();
        for (JSONObject event : received("/api/market/insertAppEventLog")) {
            // A later event with the same name replaces an earlier one, so each name maps to its
            // last upload.
            byName.put(event.optString("eventName"), event);
        }
        return byName;
    }

    @Test
    public void startUploadsItsEventsWithTheMapLogEventBuilds() throws Exception {
        Robolectric.buildActivity(QuickCreditActivity.class).setup();
        // Advancing the clock three seconds lets the splash delay pass, after which the welcome
        // end event can be sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> names = Arrays.asList("event_activity_begin", "event_welcome_begin", "event_welcome_end");
        Looping.until(() -> events().keySet().containsAll(names));
        for (String name : names) {
            JSONObject event = events().get(name);
            // Each event must carry exactly these eleven keys, no more and no fewer.
            assertEquals(new HashSet<>(Arrays.asList("vestId", "versionCode", "device", "eventName", "versionName", "channel",
                    "eventParams", "esid", "gaid", "anid", "newOld")), keys(event));
            assertEquals("google_play", event.getString("channel"));
        }
    }

    private static HashSet<String> keys(JSONObject object) {
        HashSet<String> keys = new HashSet<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    @Test
    public void loadingCompletedFromThePageIsUploadedWithItsParamValue() throws Exception {
        QuickCreditActivity activity = Robolectric.buildActivity(QuickCreditActivity.class).setup().get();
        Object imei = shadowOf(activity.webView).getJavascriptInterface("imei");
        ((QuickCreditActivity.ImeiJsInterface) imei).getMyEvent("event_loading_completed", "{\"seconds\":\"2.5\"}");
        Looping.until(() -> events().containsKey("event_loading_completed"));
        assertEquals("2.5", events().get("event_loading_completed").getString("eventParams"));
    }

    @Test
    public void onlyTheFirstInstallReferrerIsReported() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=first"));
        Looping.until(() -> received("/api/market/installReferrer").size() == 1);
        assertEquals("utm_source=first", received("/api/market/installReferrer").get(0).getString("referrer"));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=second"));
        // No event marks a dropped report, so the test runs the looper and waits a second before
        // checking there is still only one.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1000);
        assertEquals(1, received("/api/market/installReferrer").size());
    }

    @Test
    public void aboutShowsTheMailboxFromTheServer() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView mailbox = about.findViewById(R.id.google_mailbox_text);
        // Passes once the about screen's own request has filled the mailbox field from the server.
        Looping.until(() -> "help@loanservice.example".equals(mailbox.getText().toString()));
    }
}
