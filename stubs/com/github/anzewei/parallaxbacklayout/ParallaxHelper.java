package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

/**
 * Stand-in for the swipe-back library's helper (not served by a registry):
 * lifecycle callbacks that wrap each created activity whose class carries @ParallaxBack in a ParallaxBackLayout.
 */
public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {

    public static ParallaxHelper instance;

    /**
     * the activity's layout; one is made and attached when it has none and create is true, else null
     */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        View first = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        if (first instanceof ParallaxBackLayout) {
            return (ParallaxBackLayout) first;
        }
        return create ? new ParallaxBackLayout(activity) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().isAnnotationPresent(ParallaxBack.class)) {
            getParallaxBackLayout(activity, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
