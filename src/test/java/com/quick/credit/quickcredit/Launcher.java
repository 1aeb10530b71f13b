package com.quick.credit.quickcredit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's host here, not a test: starts the app the way Android's launcher does (MyApplication from the manifest,
 * then the MAIN/LAUNCHER activity), lets the splash pass and prints what the screen shows.
 * Run: mvn test -Dtest=Launcher (see README)
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ", " + name);
        show(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show(screen);
    }

    private static void show(Activity screen) {
        boolean splash = screen.findViewById(R.id.splash_image).getVisibility() == View.VISIBLE;
        WebView web = screen.findViewById(R.id.id_web);
        System.out.println("splash " + (splash ? "shown" : "hidden") + ", web view loaded: " + shadowOf(web).getLastLoadedUrl());
    }
}
