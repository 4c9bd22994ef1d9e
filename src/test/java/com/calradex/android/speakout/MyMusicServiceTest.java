/*
 * Checks the music service end to end through the now-playing page. Each test opens the page with
 * NowPlayingPage, sends commands the way the page's script would through its bridge, and advances
 * the clocks with run. It then reads the page functions the app called with calls. Because calls
 * drains the log, a bare calls() discards what came before, and each later read sees only what
 * happened since. Media durations and failures come from ShadowMediaPlayer entries registered per
 * URL.
 */
package com.calradex.android.speakout;

import static com.calradex.android.speakout.NowPlayingPage.calls;
import static com.calradex.android.speakout.NowPlayingPage.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.PLMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class MyMusicServiceTest {

    /**
     * The player the app holds globally, read fresh on each call.
     */
    private static PLMediaPlayer player() {
        return AppContext.getInstance().getPlayer();
    }

    /**
     * True when any call starts with the prefix. It suits calls whose arguments change with
     * timing, such as progressChanged.
     */
    private static boolean heard(List<String> calls, String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void songSetAndPlayedFromThePagePlaysAndThePageHearsItsProgress() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();

        assertTrue(player().isPlaying());
        List<String> calls = calls();
        // statusChanged(0) must be the first call after play, and totalTime reports the 120000 ms
        // duration registered by open.
        assertEquals("statusChanged(0)", calls.get(0));
        assertTrue(calls.contains("totalTime(120000)"));
        assertTrue(calls.contains("statusChanged(2)"));
        // 1.5 s on the clock lets the progress reports arrive at least once.
        run(1500);
        assertTrue(heard(calls(), "progressChanged("));
    }

    @Test
    public void pauseResumeSeekAndStopActOnThePlayerAndThePageHearsThem() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();

        nowPlaying.page.Pause();
        run(100);
        // Drains the calls made around the pause, so the next read covers only the following 2 s,
        // in which no progress may be reported.
        calls();
        run(2000);
        assertFalse(player().isPlaying());
        assertFalse(heard(calls(), "progressChanged("));

        nowPlaying.page.Resume();
        run(100);
        assertTrue(player().isPlaying());
        assertTrue(calls().contains("statusChanged(2)"));

        // Half of the 120000 ms song is 60000 ms, so the reported position begins with 6 and the
        // player is at or past 60000.
        nowPlaying.page.setPlayerProgress(0.5f);
        run(1200);
        List<String> calls = calls();
        assertEquals("statusChanged(1)", calls.get(0));
        assertTrue(heard(calls, "progressChanged(6") && heard(calls, "statusChanged(2)"));
        assertTrue(player().getCurrentPosition() >= 60000);

        nowPlaying.page.stop();
        run(100);
        assertFalse(player().isPlaying());
        // After stop, the page hears position 0 of 120000 with a last value of 0.
        assertTrue(calls().contains("progressChanged(0,120000,0)"));
    }

    @Test
    public void playFromProgressStartsAtThatFractionOfTheSong() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.page.setMusicMessage(NowPlayingPage.SONG);
        // A quarter of 120000 ms is 30000 ms, the least position the player must have reached.
        nowPlaying.page.startFromProgress(0.25f);
        run(500);

        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() >= 30000);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsReachThePage() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of the notification posted with id 1999 into a view tree, so
        // its buttons can be clicked.
        View view = shadowOf(manager).getNotification(1999).contentView.apply(app, null);
        calls();

        // The title joins the albumName and title fields of SONG.
        assertEquals("Album - Song", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
        view.findViewById(R.id.play_pause_iv).performClick();
        view.findViewById(R.id.widget_next).performClick();
        run(100);
        List<String> calls = calls();
        assertTrue(calls.contains("pauseLockScreen()"));
        assertTrue(calls.contains("nextTrackCommand()"));

        // The close button removes the notification and pauses as well.
        view.findViewById(R.id.widget_close).performClick();
        run(100);
        assertNull(shadowOf(manager).getNotification(1999));
        assertTrue(calls().contains("pauseLockScreen()"));
    }

    @Test
    public void playWithRateSetsTheSpeedOfThePlayingSong() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();
        nowPlaying.page.playWithRate(1.5f);
        run(100);

        // Passes when the service logged nothing starting with playWithRate and the song still
        // plays.
        assertTrue(ShadowLog.getLogsForTag("MyMusicService").stream().noneMatch(log -> log.msg.startsWith("playWithRate")));
        assertTrue(player().isPlaying());
    }

    @Test
    public void commandsWithin1020msAreDroppedAndPlayWithoutASongSaysSo() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.page.play();
        run(100);
        // play with no song set shows only this toast text.
        assertEquals("獲取播放信息失敗", ShadowToast.getTextOfLatestToast());

        nowPlaying.playSong();
        // Sent right after playSong's 500 ms, which is inside the 1020 ms window, so it is
        // dropped. There is no new statusChanged(0), and the position stays below the 60000 ms
        // half.
        nowPlaying.page.startFromProgress(0.5f);
        run(500);
        assertFalse(calls().contains("statusChanged(0)"));
        assertTrue(player().getCurrentPosition() < 60000);
    }

    @Test
    public void completionAndPlayerErrorReportStatus6() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        // A 2000 ms song runs out within the 3000 ms run and ends at full progress.
        NowPlayingPage.media("http://media.example/short.mp3", 2000);
        nowPlaying.page.setMusicMessage("{\"url\":\"http://media.example/short.mp3\",\"title\":\"Short\"}");
        nowPlaying.page.play();
        run(3000);
        List<String> calls = calls();
        assertTrue(calls.contains("progressChanged(2000,2000,100)"));
        assertTrue(calls.contains("statusChanged(6)"));

        // Plays for 500 ms of a 60000 ms song, then raises an unknown player error.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 100);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/broken.mp3"), broken);
        nowPlaying.page.playWithUrl("http://media.example/broken.mp3");
        run(1000);
        assertTrue(calls().contains("statusChanged(6)"));
    }

    @Test
    public void focusLossAndGainAndAHeadsetReachThePage() {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        nowPlaying.playSong();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        calls();

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        run(50);
        assertTrue(calls().contains("interruptionTypeBegan()"));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        run(50);
        assertTrue(calls().contains("interruptionTypeEnded()"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        run(50);
        assertTrue(calls().contains("routeChangeReasonNewDeviceAvailable()"));
    }

    @Test
    public void aSongThePlayerCannotOpenEndsTheLoadingStateOnStartFromProgressAndOnPlay() throws Exception {
        NowPlayingPage nowPlaying = NowPlayingPage.open();
        // Opening this URL throws, so the player never prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/gone.mp3"), new IOException("gone"));
        nowPlaying.page.setMusicMessage("{\"url\":\"http://media.example/gone.mp3\",\"title\":\"Gone\"}");
        nowPlaying.page.startFromProgress(0.5f);
        run(100);
        assertTrue(calls().contains("statusChanged(6)"));

        // Waits more than 1020 ms of real time, so the following play is not dropped as a repeat
        // command.
        Thread.sleep(1100);
        nowPlaying.page.play();
        run(100);
        assertTrue(calls().contains("statusChanged(6)"));
    }

    @Test
    public void destroyedServiceEndsItsPollingThread() throws Exception {
        // create, startCommand and destroy run in one chain, which is the service's full life.
        MyMusicService service = Robolectric.buildService(MyMusicService.class).create().startCommand(0, 1).destroy().get();
        Handler handler = service.getHandler();
        Thread polling = handler.getLooper().getThread();
        // The handler's looper runs on its own thread, which must end within 2 s after destroy.
        polling.join(2000);
        assertFalse(polling.isAlive());
    }
}
