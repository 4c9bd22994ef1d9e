/*
 * Tests the floating bubble that appears after leaving the now-playing page. leaveNowPlaying plays
 * a song, presses back, creates and starts by hand any WindowShowService the app asked for, drains
 * started activities and then looks for the bubble among the window manager's views by its
 * aw_iv_image child. Each test sets the overlay permission through ShadowSettings first, and
 * because FloatingWindowManager is a singleton whose windows outlive a test, @After removes them.
 * The tests cover the tap back to the page, no bubble without permission, and dropping the bubble
 * on the cancel target.
 */
package com.calradex.android.speakout.window;

import static com.calradex.android.speakout.NowPlayingPage.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calradex.android.speakout.Activity.BlankActivity;
import com.calradex.android.speakout.NowPlayingPage;
import com.calradex.android.speakout.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.zalverex.FlagHolder;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest {

    @After
    public void removeWindows() {
        // The singleton would otherwise carry a bubble into the next test and make bubble() find
        // it.
        FloatingWindowManager.getInstance().removeWindows();
    }

    /** Plays a song, leaves the now-playing page and starts the service it asks for; returns the bubble. */
    private static View leaveNowPlaying() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();
        nowPlaying.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Robolectric only records started services, so the window service is created and started
        // here for its bubble to be added; other services are dropped.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (WindowShowService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(WindowShowService.class, service).create().startCommand(0, 1);
            }
        }
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return bubble();
    }

    private static View bubble() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The bubble is the window view holding aw_iv_image; null means none is showing.
            if (view.findViewById(R.id.aw_iv_image) != null) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void leavingTheNowPlayingPageShowsTheBubbleAndATapReturnsToIt() {
        ShadowSettings.setCanDrawOverlays(true);
        View bubble = leaveNowPlaying();
        assertNotNull(bubble);

        bubble.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NowPlayingPage.WEBURL, started.getStringExtra("weburl"));
        // The tap also sets EXTRA_PARAM3 to true.
        assertTrue(started.getBooleanExtra("EXTRA_PARAM3", false));
    }

    @Test
    public void withoutTheOverlayPermissionNoBubbleShows() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(null, leaveNowPlaying());
    }

    @Test
    public void droppedOnTheCancelTargetTheBubbleGoesAndStaysAway() {
        ShadowSettings.setCanDrawOverlays(true);
        View bubble = leaveNowPlaying();
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // Dragged from the top-left corner to the bottom-right corner of the display and dropped
        // there, on the cancel target.
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        touch(bubble, MotionEvent.ACTION_MOVE, width, height);
        touch(bubble, MotionEvent.ACTION_UP, width, height);
        assertEquals(null, bubble());
        // The drop also turns the shared flag off.
        assertFalse(FlagHolder.getInstance().isEnabled());

        // Even an explicit show afterwards adds no bubble.
        FloatingWindowManager.getInstance().show(RuntimeEnvironment.getApplication(), () -> { });
        assertEquals(null, bubble());
    }
}
