/*
 * Static ids sent with each event, cached in fields after the first read. The install id comes
 * from the preferences MyApplication sets; on first use it is made as a random UUID and saved,
 * which also marks this process's install as new. getGaid, getEsid and getNewOld read the
 * preferences, so these must be set first.
 */
package com.quick.credit.quickcredit.util;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.quick.credit.quickcredit.application.MyApplication;

import java.util.UUID;

/**
 * @name:DeviceIds
 * 目的:the ids sent with each event: install id (esid), android id, advertising id, new or old install
 */
public class DeviceIds {

    public static SharedPreferences preferences;
    public static String advertisingId;
    private static String esid;
    private static boolean esidMadeNow;

    public static String getGaid() {
        // Reread while null or empty, so an id saved later is picked up.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = preferences.getString("ADVERTISING_ID", null);
        }
        return advertisingId;
    }

    public static String getAnid() {
        return Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getEsid() {
        if (esid == null) {
            esid = preferences.getString("ESID", null);
            if (esid == null) {
                esid = UUID.randomUUID().toString();
                esidMadeNow = true;
                preferences.edit().putString("ESID", esid).apply();
            }
        }
        return esid;
    }

    public static String getNewOld() {
        getEsid();
        return esidMadeNow ? "new" : "old";
    }
}
