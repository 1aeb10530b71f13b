package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back library's layout (not served by a registry): wraps the window's content and, with
 * its gesture enabled, finishes the activity when a drag ends past a third of its width, a drag that starts at the
 * left edge (edge mode 1) or anywhere (edge mode 0).
 */
public class ParallaxBackLayout extends FrameLayout {

    private static final int EDGE_DP = 24;

    private final Activity activity;
    private int edgeMode = 1;
    private boolean enableGesture = true;
    private float downX = -1;

    public ParallaxBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0);
    }

    public void setEdgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
    }

    public void setEnableGesture(boolean enableGesture) {
        this.enableGesture = enableGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean atEdge = edgeMode == 0 || event.getX() < EDGE_DP * getResources().getDisplayMetrics().density;
            downX = enableGesture && atEdge ? event.getX() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0 && event.getX() - downX > getWidth() / 3f) {
            activity.finish();
            return true;
        }
        // a tracked drag is kept even where no child takes it
        return super.dispatchTouchEvent(event) || downX >= 0;
    }
}
