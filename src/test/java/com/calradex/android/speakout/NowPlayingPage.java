/*
 * Opens the now-playing activity on the bundled home page and gives tests its WebView and bridge,
 * plus static helpers shared by the music tests. run advances the main clock in 50 ms steps and
 * idles the music service's own looper between them. calls reads back from the log the page
 * functions the app evaluated, then clears it. open comes first in each test: it registers the
 * song before the player can ask for it and discards the calls made while opening.
 */
package com.calradex.android.speakout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.calradex.android.speakout.Activity.MusicNowingActivity;
import com.calradex.android.speakout.js.JavaScriptInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/**
 * The now-playing page opened as the app opens it (its "weburl" extra), driven as its web page
 * drives it: through the object the app registered as "native".
 */
public final class NowPlayingPage {
    /**
     * Passed as the weburl extra: a JSON object holding the page's url.
     */
    public static final String WEBURL = "{\"url\":\"file:///android_asset/local_bundle/home/index.html\"}";
    public static final String SONG_URL = "http://media.example/song.mp3";
    /**
     * The song message as the page sends it to setMusicMessage, with the url that open registers.
     */
    public static final String SONG = "{\"url\":\"" + SONG_URL + "\",\"title\":\"Song\",\"albumName\":\"Album\","
            + "\"title_zh\":\"歌\",\"pageUrl\":\"file:///android_asset/local_bundle/home/index.html\"}";

    public final ActivityController<MusicNowingActivity> controller;
    public final MusicNowingActivity activity;
    public final WebView webView;
    public final JavaScriptInterface page;

    private NowPlayingPage() {
        controller = Robolectric.buildActivity(MusicNowingActivity.class, new Intent().putExtra("weburl", WEBURL)).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_content);
        page = AppRunner.bridge(webView);
    }

    /** A two-minute song on the media host, the music service bound at start, the page open. */
    public static NowPlayingPage open() {
        // Registered before the activity is built, so the player finds a 120000 ms duration for
        // SONG_URL.
        media(SONG_URL, 120000);
        run(0);
        NowPlayingPage nowPlaying = new NowPlayingPage();
        // Drops the calls made while opening, so a test's first calls() starts from here.
        calls();
        return nowPlaying;
    }

    public static void media(String url, int durationMs) {
        // The 100 is the preparation delay, in ms, that ShadowMediaPlayer waits before the player
        // counts as prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    public void playSong() {
        page.setMusicMessage(SONG);
        page.play();
        run(500);
    }

    /** Runs the app for ms of its clock, the music service's own thread included. */
    public static void run(long ms) {
        // Steps are 50 ms, and the first one is 0 ms. So run(0) only runs what is due now, while
        // run(500) makes 11 rounds and advances 500 ms.
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t == 0 ? 0 : 50));
            MyMusicService service = AppContext.getInstance().getMusicService();
            if (service != null) {
                Handler handler = service.getHandler();
                // Runs what is due on the service handler's looper, then the main looper again for
                // anything that work posted there.
                shadowOf(handler.getLooper()).idle();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The page functions the app called since the last look, in order. */
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        // Only bridge messages with the evaluate prefix count. The prefix is cut off, which leaves
        // entries such as statusChanged(2).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaScriptInterface")) {
            if (item.msg.startsWith("evaluate : ")) {
                calls.add(item.msg.substring("evaluate : ".length()));
            }
        }
        // Clears every tag's log, not only the bridge's, so each call returns only what came after
        // the previous one.
        ShadowLog.clear();
        return calls;
    }
}
