/*
 * Keeps process-wide statics that other code reads: the application context, the analytics
 * instance, and the channel and version from the package's own info. It also points DeviceIds at
 * its preferences and gives every later activity the swipe-back helper. The context is set in
 * attachBaseContext and the rest in onCreate, so code running between the two sees the context but
 * nothing else.
 */
package com.quick.credit.quickcredit.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.android.mvp.library.app.AppContextHolder;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quick.credit.quickcredit.util.DeviceIds;

/**
 * @name:MyApplication
 * 目的:application: context, analytics, channel, version and swipe-back setup
 */
public class MyApplication extends Application {

    public static Context context;
    public static FirebaseAnalytics analytics;
    public static String channel;
    public static int versionCode;
    public static String versionName;

    /**
     * context is set here, before the manifest's receivers (whose fields read it) can be made
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        analytics = FirebaseAnalytics.getInstance(this);
        // DeviceIds reads this field without a null check, so it must be set before any install or
        // advertising id is asked for.
        DeviceIds.preferences = getSharedPreferences("deviceIds", MODE_PRIVATE);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            // The channel is the CHANNEL entry in the application's manifest meta-data.
            channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //滑动返回
        ParallaxHelper.instance = new ParallaxHelper();
        // Registering the helper as lifecycle callbacks applies the swipe-back behaviour to every
        // activity created from now on, which the drag test relies on.
        registerActivityLifecycleCallbacks(ParallaxHelper.instance);
    }

    /**
     * @return the IMEI, or "" where the system refuses it
     */
    public static String getDeviceId() {
        try {
            return ((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
