/*
 * Checks the play bar of web screens on the now-playing page, using NowPlayingPage to open the
 * page and play a song. One test expects the bar visible and titled with the playing song once
 * playback starts; the other opens the page with no music service bound and a pending update set,
 * and expects the bar gone.
 */
package com.calradex.android.speakout.view;

import static com.calradex.android.speakout.NowPlayingPage.run;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calradex.android.speakout.Activity.MusicNowingActivity;
import com.calradex.android.speakout.NowPlayingPage;
import com.calradex.android.speakout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppContext;
import app.zalverex.DataManager;

@RunWith(RobolectricTestRunner.class)
public class PlayBarViewTest {

    @Test
    public void playBarShowsThePlayingSongInAWebScreen() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.page.setPlayBarVisible(true, 0);
        nowPlaying.playSong();
        // Lets the queued work after playSong run before the bar is read.
        run(500);

        PlayBarView bar = nowPlaying.activity.findViewById(R.id.play_bar_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Song", ((TextView) bar.findViewById(R.id.play_bar_title)).getText().toString());
    }

    @Test
    public void aWebScreenOpensAfterTheNowPlayingPageWithNoMusicServiceBound() {
        run(0);
        // With the service cleared and an update pending, the activity below must still build and
        // keep the bar hidden.
        AppContext.getInstance().setMusicService(null);
        DataManager.getInstance().setPendingUpdate(true);

        MusicNowingActivity activity = Robolectric.buildActivity(MusicNowingActivity.class,
                new Intent().putExtra("weburl", NowPlayingPage.WEBURL)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.play_bar_view).getVisibility());
    }
}
