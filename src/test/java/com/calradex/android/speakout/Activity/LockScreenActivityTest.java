/*
 * Checks the lock screen that a screen-off broadcast brings up during playback. It must show the
 * song, its buttons must reach the page even when a tab page sits under it, and a screen-on
 * broadcast must close it only once playback has stopped. screenOff sends the broadcast, lets 50
 * ms pass, and builds the started activity after checking that it is LockScreenActivity.
 */
package com.calradex.android.speakout.Activity;

import static com.calradex.android.speakout.NowPlayingPage.calls;
import static com.calradex.android.speakout.NowPlayingPage.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calradex.android.speakout.MainTabPage;
import com.calradex.android.speakout.NowPlayingPage;
import com.calradex.android.speakout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private static LockScreenActivity screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(50);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    @Test
    public void screenOffWhilePlayingShowsTheSongAndItsButtonsReachThePage() {
        NowPlayingPage.open().playSong();
        LockScreenActivity lock = screenOff();
        // Discards the calls from opening and playing, so the list below holds only the button
        // presses.
        calls();

        assertEquals("Song", ((TextView) lock.findViewById(R.id.title_text)).getText().toString());
        lock.findViewById(R.id.pre_btn).performClick();
        // While a song plays, play-pause is expected to pause it, reported as pauseLockScreen().
        lock.findViewById(R.id.play_pause_btn).performClick();
        lock.findViewById(R.id.next_btn).performClick();
        run(50);
        List<String> calls = calls();
        assertTrue(calls.contains("previousTrackCommand()"));
        assertTrue(calls.contains("pauseLockScreen()"));
        assertTrue(calls.contains("nextTrackCommand()"));
    }

    @Test
    public void aTabPageUnderTheLockScreenHearsItsButtonsAndTheSongsEnd() {
        // A 20000 ms fake track, so run(20000) below plays it through to its end.
        NowPlayingPage.media("http://media.example/short.mp3", 20000);
        MainTabPage tab = new MainTabPage();
        tab.page().setMusicMessage("{\"url\":\"http://media.example/short.mp3\",\"title\":\"Short\"}");
        tab.page().play();
        run(500);
        // Drains every activity already started, so the next one read is the lock screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen started at its start
        }
        // Pauses the main screen's activity, leaving the tab page underneath the lock screen.
        tab.controller.pause();
        LockScreenActivity lock = screenOff();
        calls();

        lock.findViewById(R.id.next_btn).performClick();
        run(20000);
        List<String> calls = calls();
        assertTrue(calls.contains("nextTrackCommand()"));
        // The end of the track is expected to reach the page as statusChanged(6).
        assertTrue(calls.contains("statusChanged(6)"));
    }

    @Test
    public void screenOnClosesTheLockScreenOnlyOncePlaybackStopped() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();
        LockScreenActivity lock = screenOff();
        // Back is pressed first; even so, the screen-on below must not close the lock screen while
        // the song plays.
        lock.onBackPressed();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(50);
        assertFalse(lock.isFinishing());

        // Once the page pauses playback, the next screen-on must close the lock screen.
        nowPlaying.page.Pause();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(50);
        assertTrue(lock.isFinishing());
    }
}
