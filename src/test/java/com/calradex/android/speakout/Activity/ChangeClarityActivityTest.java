/*
 * Plays a video the page hands over in ChangeClarityActivity and checks what comes back to the
 * page. The video arrives either through playVideo with a list of clarities or through
 * aliplayerVideo with a source list. NowPlayingPage registers fake media of known lengths and
 * moves time on with run. calls() returns the page calls made since its previous use, so a bare
 * calls() discards earlier ones. The tests cover the start position, a clarity switch, the trial
 * limit, and back leaving full screen before closing.
 */
package com.calradex.android.speakout.Activity;

import static com.calradex.android.speakout.NowPlayingPage.calls;
import static com.calradex.android.speakout.NowPlayingPage.media;
import static com.calradex.android.speakout.NowPlayingPage.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calradex.android.speakout.NowPlayingPage;
import com.calradex.android.speakout.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeClarityActivityTest {

    /**
     * Two clarities of one film, both resuming at 30000 ms, with a trial limit of 40000 ms.
     * defaultDpi 720 makes the HD source play first.
     */
    private static final String VIDEOS = "{\"title\":\"Film\",\"defaultDpi\":\"720\",\"trySeeDuration\":40000,\"videos\":["
            + "{\"url\":\"http://media.example/sd.mp4\",\"dpi\":\"480\",\"dpiDes\":\"SD\",\"currentTime\":30000},"
            + "{\"url\":\"http://media.example/hd.mp4\",\"dpi\":\"720\",\"dpiDes\":\"HD\",\"currentTime\":30000}]}";

    private NowPlayingPage nowPlaying;

    /**
     * Registers SD at 500000 ms and HD at 600000 ms so that the duration shows which source plays.
     * A null call goes through playVideo with VIDEOS and anything else through aliplayerVideo. The
     * started intent is built into the activity, then run(500) lets playback begin.
     */
    private ChangeClarityActivity openVideo(String call) {
        media("http://media.example/sd.mp4", 500000);
        media("http://media.example/hd.mp4", 600000);
        nowPlaying = NowPlayingPage.open();
        if (call == null) {
            nowPlaying.page.playVideo(VIDEOS);
        } else {
            nowPlaying.page.aliplayerVideo(call);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChangeClarityActivity video = Robolectric.buildActivity(ChangeClarityActivity.class, started).setup().get();
        run(500);
        return video;
    }

    /**
     * Searches depth first for the first TextView whose text equals text, returning null if there
     * is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoStartsAtItsTimeSwitchesClarityAndEndsAtTheTrialLimit() {
        ChangeClarityActivity video = openVideo(null);
        NiceVideoPlayer player = video.findViewById(R.id.nice_video_player);
        assertEquals(600000, player.getDuration());
        // Playback resumes at currentTime; the window allows for up to 2000 ms played during the
        // 500 ms run.
        assertTrue(player.getCurrentPosition() >= 30000 && player.getCurrentPosition() < 32000);
        assertTrue(calls().contains("pauseLockScreen()"));

        // Switching to SD changes the duration to 500000 but keeps the position at or after 30000.
        withText(player, "SD").performClick();
        run(500);
        assertEquals(500000, player.getDuration());
        assertTrue(player.getCurrentPosition() >= 30000);

        // Playback stands near 31000 here, so 10000 ms more passes the 40000 trial limit and ends
        // the video.
        run(10000);
        List<String> calls = calls();
        assertTrue(calls.contains("trySeeEnd()"));
        // closeVideoTime reports a fraction of the duration: the 40000 limit over the SD's 500000
        // gives 0.08.
        assertTrue(calls.get(calls.size() - 1).startsWith("closeVideoTime(0.08"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void backLeavesFullScreenFirstThenReportsWhereTheVideoStopped() {
        ChangeClarityActivity video = openVideo(null);
        // The landscape change is what the first back press undoes.
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        video.onConfigurationChanged(landscape);
        // Discards the calls made so far, so the next check sees only what back causes.
        calls();

        // The first back must only leave full screen: the activity stays open and nothing reaches
        // the page.
        video.onBackPressed();
        run(50);
        assertFalse(video.isFinishing());
        assertTrue(calls().isEmpty());

        video.onBackPressed();
        run(50);
        assertTrue(video.isFinishing());
        // About 30000 played of the HD's 600000 gives 0.05.
        assertTrue(calls().get(0).startsWith("closeVideoTime(0.05"));
    }

    @Test
    public void anAliyunPlayerSourceFromThePagePlaysToo() {
        // A single SD source with an empty cover; a duration of 500000 shows that the SD media was
        // loaded.
        ChangeClarityActivity video = openVideo("{\"cover\":\"\",\"source\":[{\"SD\":\"http://media.example/sd.mp4\"}]}");
        NiceVideoPlayer player = video.findViewById(R.id.nice_video_player);
        assertEquals(500000, player.getDuration());
        assertTrue(player.getCurrentPosition() > 0);
    }
}
