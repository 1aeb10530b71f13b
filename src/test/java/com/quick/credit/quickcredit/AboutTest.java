/*
 * Robolectric tests of the about screen: the back button finishes it, and a drag from the left
 * edge finishes it but not the launcher screen. A failed about request reaches onError with an
 * IOException while the mailbox text stays empty.
 */
package com.quick.credit.quickcredit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quick.credit.quickcredit.bean.AboutBean;
import com.quick.credit.quickcredit.presenter.AboutPresenter;
import com.quick.credit.quickcredit.view.AboutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * No server runs for these tests, so the about call fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void backButtonClosesAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.back_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void dragFromTheLeftEdgeClosesAboutButNotTheLauncherScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        QuickCreditActivity main = Robolectric.buildActivity(QuickCreditActivity.class).setup().get();
        // Runs work already queued on the main looper before the drags are sent.
        shadowOf(getMainLooper()).idle();
        drag(about);
        drag(main);
        assertTrue(about.isFinishing());
        assertFalse(main.isFinishing());
    }

    private static void drag(Activity activity) {
        // The drag starts 5 pixels from the left edge and ends halfway across; for a
        // 480-pixel-wide window it ends at 240.
        float end = activity.getWindow().getDecorView().getWidth() / 2f;
        // Down, move and up share downTime 0, are 50 ms apart and keep y at 100.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, end, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, end, 100, 0));
    }

    @Test
    public void aFailedAboutCallLeavesTheMailboxTextAndReachesOnError() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<Exception> errors = new ArrayList<>();
        // The presenter is built by hand with a view that fails the test if data arrives, so only
        // the error path can pass.
        AboutPresenter presenter = new AboutPresenter();
        presenter.view = new AboutView() {
            @Override
            public void showAboutInfo(AboutBean aboutBean) {
                fail();
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        };
        presenter.loadData();
        // The answer is posted from an OkHttp thread to the main looper, so the looper is run
        // until onError has been called.
        Looping.until(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof IOException);
        // The screen's own failed request must leave the mailbox field empty.
        assertEquals("", ((TextView) about.findViewById(R.id.google_mailbox_text)).getText().toString());
    }
}
